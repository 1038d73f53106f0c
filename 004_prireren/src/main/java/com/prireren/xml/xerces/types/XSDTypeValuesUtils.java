/*
 * Builds sample values for the XSD date and time types and adds them to caller lists as {value,
 * display} pairs without duplicating values. The static tables are filled once at class load, some
 * from the month current at that moment, so day counts and month names reflect load time. The
 * resolve methods copy one table, or the current date or time, into a list through
 * setColectorValue.
 */
package com.prireren.xml.xerces.types;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class XSDTypeValuesUtils
{
    public static final int START_YEAR = 2000;
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd");
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat ("HH:mm:ss");

    /**
     * Twelve years from START_YEAR, so the values run from 2000 to 2011.
     */
    public static String[][] yearArray = new String[12][2];
    public static String[][] monthArray = new String[12][2];
    public static String[][] timeArray = new String[12][2];
    /**
     * Sized to the length of the month current at load time, between 28 and 31 entries.
     */
    public static String[][] monthDayArray ;
    public static String[][] dayArray ;
    public static String[][] monthYearArray = new String[12][2];

    static
    {
    	SimpleDateFormat monthFormat=new SimpleDateFormat("MMMM");
    	SimpleDateFormat yearFormat=new SimpleDateFormat("yyyy");

		GregorianCalendar cal=new GregorianCalendar();
		int dayCount= cal.getActualMaximum((Calendar.DAY_OF_MONTH));
		Date date=cal.getTime();
		
    	String defaultYear=yearFormat.format(date);
    	String defaultMon=monthFormat.format(date);
	
    	for(int i=0;i<12;i++)
    	{
    		// Setting year START_YEAR+i and month i gives each row both a distinct year and a
    		// distinct month name.
    		cal.set(START_YEAR+i,i,1);
    		Date d=cal.getTime();
    		
    		yearArray[i][0]=yearFormat.format(d);
    		yearArray[i][1]=yearFormat.format(d);
    		
    		// Month values use the gMonth form "--MM", for example i=0 gives "--01".
    		monthArray[i][0]="--"+int2str(i+1,2);
    		monthArray[i][1]=monthFormat.format(d);
    		
    		monthYearArray[i][0]=defaultYear+"-"+int2str(i+1,2);
    		monthYearArray[i][1]=defaultYear+","+monthArray[i][1];
    		
    		// Hours 00 to 11 on the hour, such as "03:00:00".
    		timeArray[i][0]=int2str(i,2)+":00:00";
    		timeArray[i][1]=timeArray[i][0];
    	}
    	
    	
    	GregorianCalendar cal2=new GregorianCalendar();
    	Date date2=cal2.getTime();
    	// Calendar.MONTH is zero-based
    	int month=cal2.get(Calendar.MONTH)+1;
    	
   	dayArray=new String[dayCount][2];
		monthDayArray=new String[dayCount][2];
		
		for(int i=0;i<dayCount;i++)
		{
			// gDay form "---DD". The display pairs the load-time month name with the day number.
			dayArray[i][0]="---"+int2str(i+1,2);
			dayArray[i][1]=defaultMon+","+int2str(i+1,2);
			
			monthDayArray[i][0]="--"+int2str(month,2)+"-"+int2str(i+1,2);
			monthDayArray[i][1]=dayArray[i][1];
		}
    	
    }

    /**
     * Adds one leading zero when value is below 10, so 7 gives "07" and 12 gives "12".
     */
    public static String int2str(int value,int size)
    {
    	if(value<10)
    		return("0"+String.valueOf(value));
    	else
    		return String.valueOf(value);
    }

    /**
     * The current time goes first, then the twelve fixed hours. An entry equal to the current
     * time, such as "03:00:00" at that second, is skipped.
     */
    public static void resolveTimeValues(List lst)
	{
	String fmtTime=timeFormat.format(new Date());
        setColectorValue(lst,fmtTime,fmtTime);

			for(int i=0;i<timeArray.length;i++)
			 setColectorValue(lst,timeArray[i][0],timeArray[i][1]);
	}
	
	
	public static void resolveGMonthDay(List lst)
	{
			for(int i=0;i<monthDayArray.length;i++)
			 setColectorValue(lst,monthDayArray[i][0],monthDayArray[i][1]);
	}

	public static void resolveDateValues(List lst)
	{
		String fmtDate=dateFormat.format(new Date());
    	setColectorValue(lst,fmtDate,fmtDate);
	}

	/**
	 * A null list or value is ignored. An entry is a duplicate when it is a String[] whose first
	 * element equals val, and other entry kinds never match.
	 */
	public static void setColectorValue(List lst,String val,String display)
	{
            if(lst==null || val==null) 
            	return;
            for(int i=0;i<lst.size();i++)
            	if(lst.get(i) instanceof String[] && val.equals(((String[])lst.get(i))[0]))
            		return;
           
            lst.add(new String[]{val,display});
	}

	public static void resolveGYear(List lst)
	{
			for(int i=0;i<yearArray.length;i++)
			 setColectorValue(lst,yearArray[i][0],yearArray[i][1]);
	}

	public static void resolveGMonth(List lst)
	{
			for(int i=0;i<monthArray.length;i++)
			 setColectorValue(lst,monthArray[i][0],monthArray[i][1]);
	}

	public static void resolveGDay(List lst)
	{
			for(int i=0;i<dayArray.length;i++)
			 setColectorValue(lst,dayArray[i][0],dayArray[i][1]);
	}

	public static void resolveGYearMonth(List lst)
	{
			for(int i=0;i<monthYearArray.length;i++)
			 setColectorValue(lst,monthYearArray[i][0],monthYearArray[i][1]);
	}
	
	public static void resolveDateTimeValues(List lst)
	{
		String fmtDate=getCurrentDateTimeValue();
    	setColectorValue(lst,fmtDate,fmtDate);
	}
	
	public static String getCurrentDateTimeValue()
	{
		Date date=Calendar.getInstance ().getTime ();
		return dateFormat.format(date)+'T'+timeFormat.format(date);
	}
	
	/**
	 * The type is compared with char codes against "yyyy-MM-ddTHH:mm:ss". 'y' gives the year; 'Y'
	 * and 'M' both give "yyyy-MM"; 'm' gives "--MM"; 'd' gives "---dd"; any other code gives the
	 * full date-time.
	 */
	public static String getCurrentDate(int type)
	{
		 String currentDate=getCurrentDateTimeValue();
		 switch(type)
		 {
		 case 'y':
			 return currentDate.substring(0, 4);
		 case 'Y':
			 return currentDate.substring(0, 7);
		 case 'm':
			 return "--"+currentDate.substring(5, 7);
		 case 'M':
			 return currentDate.substring(0, 7);
		 case 'd':
			 return "---"+currentDate.substring(8, 10);		 
		 }
		 
		 return currentDate;
	}
	
	
    /**
     * Null gives the shared empty list. Otherwise the result is an immutable one-element list
     * holding {value, value}.
     */
    public static List createSingeltonPairList(String value)
	{
		return value==null?Collections.EMPTY_LIST:Collections.singletonList(new String[]{value,value});
	}
}
