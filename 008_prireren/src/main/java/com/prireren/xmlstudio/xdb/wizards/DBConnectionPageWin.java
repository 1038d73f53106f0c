/*
 * A wizard page where the user picks an ODBC, ADO or JDBC data source, enters a connection string
 * and an SQL query, and chooses a locale and an XML format. getImportedData opens the chosen
 * connection, runs the query, turns the recordset into XML with DBMapping and writes it to a
 * stream as UTF-8. The page keeps one connection string per source type in m_strODBC, m_strADO and
 * m_strJDBC, swapping them in and out of the single connection text box as the radio buttons
 * change. Settings are stored as persistent properties on the container: they are restored the
 * first time the page becomes visible and saved after a successful import. getConnectionString
 * gives the same settings as KEY=VALUE lines.
 */
package com.prireren.xmlstudio.xdb.wizards;

import com.prireren.xml.dbmapping.ADOConfig;
import com.prireren.xml.dbmapping.ADOConnection;
import com.prireren.xml.dbmapping.ODBCConfig;
import com.prireren.xmlstudio.xdb.dbmapping.DBConnection;
import com.prireren.xmlstudio.xdb.dbmapping.DBMapping;
import com.prireren.xmlstudio.xdb.dbmapping.DBRecordset;
import com.prireren.xmlstudio.xdb.dbmapping.JDBCConnection;
import com.prireren.xmlstudio.xdb.dbmapping.ODBCConnection;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.Locale;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

public class DBConnectionPageWin extends AbstractImportXMLDocumentWizardPage
{
  protected Group      m_groupselect;
  protected Button     m_ODBCconbut;
  protected Button     m_ADOconbut;
  protected Button     m_JDBCconbut;
  protected Button     m_selectbut;
  protected Text       m_connectiontxt;
  protected Text       m_drivertxt;
  protected Group      m_groupSQL;
  protected Text       m_requestSQL;
  protected Button     m_selecttabbut;
  
  protected Group      m_grouplocale;
  protected Button     m_butsystemlocale;
  protected Button     m_butuserlocale;
  protected Combo      m_cmbuserlocales;

  protected Group      m_groupformat;
  protected Button     m_butshortformat;
  protected Button     m_butfullformat;

  /**
   * Hold the connection text for each source type, starting as bare prefixes. The radio listeners,
   * createConnection and restorePersistentState update them, and updateConnectionState copies the
   * selected type's value into m_connectiontxt.
   */
  protected String     m_strJDBC = "jdbc:";
  protected String     m_strODBC = "DSN=";
  protected String     m_strADO = "Provider=";

// Persistent state

  protected boolean             	m_needRestore = true;
  /**
   * Every key uses the qualifier "DatabaseImport" and stores one setting on m_container.
   * restorePersistentState and savePersistentState read and write the same nine keys.
   */
  protected QualifiedName			m_keyJDBC =    new QualifiedName( "DatabaseImport", "JDBC" );
  protected QualifiedName			m_keyJDBCDr =    new QualifiedName( "DatabaseImport", "JDBCDriver" );
  protected QualifiedName			m_keyODBC =    new QualifiedName( "DatabaseImport", "ODBC" );
  protected QualifiedName			m_keyADO =    new QualifiedName( "DatabaseImport", "ADO" );
  protected QualifiedName			m_keySel =    new QualifiedName( "DatabaseImport", "Selection" );
  protected QualifiedName			m_keySQL =    new QualifiedName( "DatabaseImport", "SQLRequest" );
  protected QualifiedName			m_keyLocaleType =    new QualifiedName( "DatabaseImport", "LocaleType" );
  protected QualifiedName			m_keyLocale =    new QualifiedName( "DatabaseImport", "LocaleInfo" );
  protected QualifiedName			m_keyFormat =    new QualifiedName( "DatabaseImport", "XMLFormat" );
  /**
   * The resource that stores the properties. When it is null, restoring sets only the enable
   * states and saving does nothing.
   */
  protected IContainer				m_container = null;
  protected ISelection				m_selection = null;

  public DBConnectionPageWin( IContainer container, ISelection  selection )
  {
    super( Messages.getString("WIZARDS.wizardPage") );
    setTitle(Messages.getString("WIZARDS.DB.title"));
    setDescription(Messages.getString("WIZARDS.DB.Description") );

    m_container = container;
    m_selection = selection;
  }

  /**
   * Sizes the button to 61 by 14 dialog units, converted to pixels so the size follows the dialog
   * font.
   */
  private void applyButtonLayout( Button button, int aligmeent )
  {
    GridData dt = new GridData( aligmeent );
    dt.widthHint = convertHorizontalDLUsToPixels( 61 ) ;
    dt.heightHint = convertVerticalDLUsToPixels( 14 );
    button.setLayoutData( dt );
  }

  /**
   * Each check is a separate if, so when exactly one radio is selected its stored string replaces
   * the connection text. JDBC enables the driver field and disables the Build button, because
   * fillConnectionFromConfig only handles ODBC and ADO.
   */
  final void updateConnectionState()
  {
    if( m_ODBCconbut.getSelection())
    {
      m_connectiontxt.setText( m_strODBC );
      m_drivertxt.setEnabled(false);
      m_selectbut.setEnabled(true);
    }

    if( m_ADOconbut.getSelection())
    {
      m_connectiontxt.setText( m_strADO );
      m_drivertxt.setEnabled(false);
      m_selectbut.setEnabled(true);
    }

    if( m_JDBCconbut.getSelection())
    {
      m_connectiontxt.setText( m_strJDBC );
      m_drivertxt.setEnabled(true);
      m_selectbut.setEnabled(false);
    }
  }

  final void updateLocaleState()
  {
     // The combo is enabled only while the user-locale radio is selected.
     m_cmbuserlocales.setEnabled( m_butuserlocale.getSelection() );
  }

  /**
   * Fills the connection text from the ODBC or ADO configuration helper. A null or empty result
   * keeps the current text.
   */
  final void fillConnectionFromConfig()
  {
    if( m_ODBCconbut.getSelection() )
    {
      ODBCConfig cfg = new ODBCConfig();
      String strConn = cfg.getODBCconnection();
      if( strConn != null && strConn.length() > 0 )
      {
         m_connectiontxt.setText( strConn );
      }
    }

    if( m_ADOconbut.getSelection() )
    {
      ADOConfig cfg = ADOConfig.createInstance();
      String strConn = cfg.selectconnection();
      if( strConn != null && strConn.length() > 0 )
      {
         m_connectiontxt.setText( strConn );
      }
      // The ADO helper comes from a factory and is disposed here once its string has been read.
      cfg.dispose();
    }
  }

  /**
   * Builds an unopened connection for the selected type and copies the current text into that
   * type's field, so savePersistentState later stores what was actually used. For JDBC, the driver
   * named in the driver field is loaded before the connection object is returned. The result is
   * null only when none of the three radios is selected.
   */
  private DBConnection createConnection()
  {
    DBConnection con = null;

    if( m_ODBCconbut.getSelection() )
    {
      con =  new ODBCConnection();
      m_strODBC = m_connectiontxt.getText();
    }

    if( m_ADOconbut.getSelection() )
    {
      con =  ADOConnection.createInstance();
      m_strADO = m_connectiontxt.getText();
    }

    if( m_JDBCconbut.getSelection() )
    {
      JDBCConnection jdbc = new JDBCConnection();
      jdbc.loadJDBCDriver( m_drivertxt.getText() );
      con = jdbc;
      m_strJDBC = m_connectiontxt.getText();
    }

    return con;
  }

  final void showTableSelection()
  {
    // Open the connection
    DBConnection con = createConnection();
    // On failure the connection's last error is shown in a modal box and the connection is
    // disposed before returning.
    if( con.open( m_connectiontxt.getText() )  == false )
    {
      String errmsg = con.getLastError();
      MessageBox message = new MessageBox(getShell(), SWT.OK | SWT.ICON_ERROR | SWT.APPLICATION_MODAL);
      message.setMessage( errmsg );
      message.setText( Messages.getString("WIZARDS.Error") );
      message.open();
      con.dispose();
      return;
    }

    // Select tables
    TableSelectionDlg dlg = new TableSelectionDlg( con, getShell(), null );
    // The connection is disposed once the dialog returns, and the answer is then read from the
    // dialog itself. For example, a response of ORDERS sets the query to "SELECT * FROM ORDERS",
    // and a null response leaves the query unchanged.
    dlg.open();
    con.dispose();

    String strSelection = dlg.getResponse();
    if( strSelection != null )
      m_requestSQL.setText( "SELECT * FROM "+ strSelection);
  }

  /**
   * Builds four groups stacked in one column: data source, SQL, locale and XML format. It then
   * applies the default selections, disables everything when the registration check fails, and
   * returns the top-level composite.
   */
  protected Control createControlInternal(Composite parent)
  {
    // create the top level container
    Composite topLevel = new Composite(parent, SWT.NONE);
    GridLayout gl = new GridLayout();
    gl.numColumns = 1;
    topLevel.setLayout(gl);

	// select the databese type
    m_groupselect = new Group(topLevel, SWT.NONE);
    m_groupselect.setText( Messages.getString("WIZARDS.CaptionDataSource") );
    GridLayout gl1 = new GridLayout();
    // Three columns: ODBC (span 1) and ADO (span 2) fill the first row; JDBC, the Driver label and
    // the driver field fill the second; the Build button and the connection text (span 2) fill the
    // third.
    gl1.numColumns = 3;
    m_groupselect.setLayout(gl1);
    m_groupselect.setLayoutData(new GridData(GridData.FILL_HORIZONTAL) );

    m_ODBCconbut = new Button(m_groupselect, SWT.RADIO );
    m_ODBCconbut.setText(Messages.getString("WIZARDS.CaptionODBC"));
    GridData dt1 = new GridData();
    dt1.horizontalSpan = 1 ;
    m_ODBCconbut.setLayoutData( dt1 );
    m_ODBCconbut.addSelectionListener(new SelectionAdapter()
      {
        public void widgetSelected(SelectionEvent e)
        {
          // Acts only when this radio loses its selection. It saves the typed text as the ODBC
          // string before updateConnectionState overwrites the box with the string of the newly
          // selected type.
          if( m_ODBCconbut.getSelection() == false )
          {
            m_strODBC = m_connectiontxt.getText();
            updateConnectionState();
          }
        }
      });

    m_ADOconbut = new Button(m_groupselect, SWT.RADIO );
    m_ADOconbut.setText(Messages.getString("WIZARDS.CaptionADO"));
    GridData dt2 = new GridData();
    dt2.horizontalSpan = 2 ;
    m_ADOconbut.setLayoutData( dt2 );
    m_ADOconbut.addSelectionListener(new SelectionAdapter()
      {
        public void widgetSelected(SelectionEvent e)
        {
          // Same pattern as the ODBC listener: the ADO string is captured on deselection, then the
          // box is reloaded.
          if( m_ADOconbut.getSelection() == false )
          {
            m_strADO = m_connectiontxt.getText();
            updateConnectionState();
          }
        }
      });

    m_JDBCconbut = new Button(m_groupselect, SWT.RADIO );
    m_JDBCconbut.setText(Messages.getString("WIZARDS.CaptionJDBC"));

    Label lb = new Label(m_groupselect, SWT.NONE );
    lb.setText(Messages.getString("WIZARDS.CaptionDriver"));
    m_drivertxt = new Text(m_groupselect, SWT.BORDER);
    m_drivertxt.setText( "" );
    m_drivertxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL) );

    m_JDBCconbut.addSelectionListener(new SelectionAdapter()
      {
        public void widgetSelected(SelectionEvent e)
        {
          // Same pattern for JDBC. The driver field is not part of the swap, so it keeps its text
          // across type changes.
          if( m_JDBCconbut.getSelection() == false )
          {
            m_strJDBC = m_connectiontxt.getText();
            updateConnectionState();
          }
        }
      });

    m_selectbut = new Button(m_groupselect, SWT.PUSH);
    m_selectbut.setText(Messages.getString("WIZARDS.ButtonBuild"));

    m_connectiontxt = new Text(m_groupselect, SWT.BORDER);
    // Starts with the ODBC string to match the default ODBC selection made further down.
    m_connectiontxt.setText( m_strODBC  );
    GridData dt5 = new GridData(GridData.FILL_HORIZONTAL);
    dt5.horizontalSpan = 2;
    dt5.widthHint = 300;
    m_connectiontxt.setLayoutData(dt5);

    m_selectbut.addSelectionListener(new SelectionAdapter()
      {
        public void widgetSelected(SelectionEvent e)
        {
           fillConnectionFromConfig();
        }
      });

	// SQL Request
    m_groupSQL = new Group(topLevel, SWT.NONE);
    m_groupSQL.setText( Messages.getString("WIZARDS.CaptionSQL") );
    GridLayout gl2 = new GridLayout();
    gl2.numColumns = 1;
    m_groupSQL.setLayout(gl2);

    GridData dt7 = new GridData(GridData.FILL_BOTH);
    m_groupSQL.setLayoutData( dt7 );

    // Multi-line field for the query. It can be typed by hand or filled by the table selection
    // button.
    m_requestSQL = new Text(m_groupSQL, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL );
    GridData dt10 = new GridData( GridData.FILL_BOTH );
    dt10.heightHint = convertVerticalDLUsToPixels(56);
    m_requestSQL.setLayoutData( dt10 );

    m_selecttabbut = new Button(m_groupSQL, SWT.PUSH);
    m_selecttabbut.setText( Messages.getString("WIZARDS.ButtonTableSelect") );
    m_selecttabbut.addSelectionListener( new SelectionAdapter() {
       public void widgetSelected(SelectionEvent e)
       {
          showTableSelection();
       }
    });

	// Locale information
    m_grouplocale = new Group(topLevel, SWT.NONE);
    m_grouplocale.setText(Messages.getString("WIZARDS.CaptionLocale"));
    GridLayout gl3 = new GridLayout();
    gl3.numColumns = 3;
    m_grouplocale.setLayout(gl3);
    m_grouplocale.setLayoutData(new GridData(GridData.FILL_HORIZONTAL) );

    m_butsystemlocale = new Button(m_grouplocale, SWT.RADIO );
    m_butsystemlocale.setText(Messages.getString("WIZARDS.LocaleSystem"));
    GridData dt4 = new GridData();
    dt4.horizontalSpan = 1;
    m_butsystemlocale.setLayoutData( dt4 );

    m_butuserlocale = new Button(m_grouplocale, SWT.RADIO );
    m_butuserlocale.setText(Messages.getString("WIZARDS.LocaleUser"));
    m_cmbuserlocales = new Combo( m_grouplocale, SWT.NONE );
    GridData dt6 = new GridData(GridData.FILL_HORIZONTAL );
    m_cmbuserlocales.setLayoutData(dt6);

    // The combo lists the display names of the locales DateFormat supports. getImportedData maps
    // the chosen name back to a Locale by comparing display names, ignoring case.
    Locale locales[] = DateFormat.getAvailableLocales();
    String strlocales[] = new String[ locales.length ];
    for( int i = 0; i < locales.length; i++ )
    {
       strlocales[i] = locales[i].getDisplayName();
    }

    m_cmbuserlocales.setItems(strlocales);
    // The first entry is preselected only when the list is not empty, so an empty list leaves the
    // combo blank.
    if( strlocales.length != 0 )
        m_cmbuserlocales.setText( strlocales[0] );

    m_butuserlocale.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
         updateLocaleState();
      }
    });

    m_groupformat = new Group(topLevel, SWT.NONE);
    m_groupformat.setText(Messages.getString("WIZARDS.CaptionXMLFormat"));
    GridLayout gl4 = new GridLayout();
    gl4.numColumns = 2;
    m_groupformat.setLayout(gl4);
    m_groupformat.setLayoutData(new GridData(GridData.FILL_HORIZONTAL) );

    m_butshortformat = new Button(m_groupformat, SWT.RADIO );
    m_butshortformat.setText(Messages.getString("WIZARDS.XMLFormatShort"));

    m_butfullformat = new Button(m_groupformat, SWT.RADIO );
    m_butfullformat.setText(Messages.getString("WIZARDS.XMLFormatFull"));

    // initialize the page to default state
    m_butshortformat.setSelection(true);
    m_butsystemlocale.setSelection(true);
    m_ODBCconbut.setSelection(true);

    initializeState();

    checkPageComplete();

    setControl(topLevel);
    m_connectiontxt.setFocus();

    // Registration level 2 is required. Without it, all four groups are disabled and a license
    // error is shown, and updateStatus also keeps the page incomplete.
    if( isRegistered( this, 2 ) == false )
    {
       m_groupformat.setEnabled( false );
       m_grouplocale.setEnabled( false );
       m_groupselect.setEnabled( false );
       m_groupSQL.setEnabled( false );
       setErrorMessage( ERR_MSG_NO_LICENSE );
    }

    return topLevel;
  }

  protected void updateDocument()
  {
  }

  private void initializeState()
  {
  }

  /**
   * No field is validated here, so the page's completeness depends only on the registration check.
   */
  private void checkPageComplete()
  {
    updateStatus(null);
  }

  /**
   * A null message clears the error. The page is complete only when there is no message and the
   * registration check passes.
   */
  private void updateStatus(String message)
  {
    setErrorMessage(message);
    setPageComplete( isRegistered( this, 2 ) && (message == null));
  }

  /**
   * Writes one KEY=VALUE line per setting, each ended by PrintWriter's line separator. For JDBC
   * with short format the lines are TYPE=JDBC, DRIVER=..., CONNECTION=..., SQL=...,
   * XMLFORMAT=SHORT. ODBC and ADO have no DRIVER line, and the format is FULL unless the short
   * radio is selected.
   */
  public String getConnectionString()
  {
    StringWriter strwr = new StringWriter();
    PrintWriter writer = new PrintWriter(strwr);

    if( m_ODBCconbut.getSelection() )
      writer.println( "TYPE=ODBC" );

    if( m_ADOconbut.getSelection() )
      writer.println( "TYPE=ADO" );

    if( m_JDBCconbut.getSelection() )
    {
      writer.println( "TYPE=JDBC" );
      writer.println( "DRIVER=" +m_drivertxt.getText() );
    }

    writer.println( "CONNECTION=" +m_connectiontxt.getText()  );
    writer.println( "SQL=" +m_requestSQL.getText()  );

    String strformat = "FULL";
    if( m_butshortformat.getSelection() )
      strformat = "SHORT";

    writer.println( "XMLFORMAT=" +strformat );

    writer.flush();
    writer.close();

    strwr.flush();

	return new String( strwr.getBuffer().toString() );
  }

  /**
   * Returns true after writing the XML for the query to output. On failure it returns false and
   * puts the message in errorArray[0], which is set to "" first, so the array needs at least one
   * element. Each failure path disposes whatever was opened before returning.
   */
  public boolean getImportedData( OutputStream output, String rootName, String errorArray[] )
  {
    errorArray[0] = "";
    DBConnection con = createConnection();
    if( con.open( m_connectiontxt.getText() )  == false )
    {
       errorArray[0] = con.getLastError();
       con.dispose();
       return false;
    }

    // A null recordset means the query failed; the reason is read from the connection.
    DBRecordset recordset = con.executeQuery( m_requestSQL.getText() );
    if( recordset == null )
    {
      errorArray[0] = con.getLastError();
      con.dispose();
      return false;
    }

    // Uses the default locale unless the user radio is selected. In that case it takes the first
    // available locale whose display name matches the combo text; with no match, the default
    // stays.
    Locale locale = Locale.getDefault();
    if( m_butuserlocale.getSelection() )
    {
       String str = m_cmbuserlocales.getText();
       Locale locales[] = DateFormat.getAvailableLocales();
       for( int i = 0; i < locales.length; i++ )
       {
          if( locales[i].getDisplayName().equalsIgnoreCase( str ))
          {
             locale = locales[i];
             break;
          }
       }
    }

    boolean shortformat = false;
    if( m_butshortformat.getSelection() )
       shortformat = true;

    // The full format in the page maps to DBMapping.TYPE_MEDIUM, and the short format maps to
    // TYPE_SHORT.
    DBMapping map = new DBMapping(rootName, recordset, locale, shortformat?DBMapping.TYPE_SHORT:DBMapping.TYPE_MEDIUM);
    String str = map.generateXML();

    try
    {
       try
       {
          // UTF-8 is tried first; the platform default charset is used only if that encoding is
          // reported unsupported. The stream is not closed here.
          output.write( str.getBytes("UTF-8") );
       }
       catch( UnsupportedEncodingException ex )
       {
          output.write( str.getBytes() );
       }
    }
    catch( IOException ex )
    {
      // A write failure records the exception text and disposes both the recordset and the
      // connection, and the settings are not saved.
      errorArray[0] = ex.toString();
      recordset.dispose();
      con.dispose();
      return false;
    }

    // Reached only when the write succeeded. The settings are saved only after the connection, the
    // query and the write have succeeded.
    recordset.dispose();
    con.dispose();
    savePersistentState();
    // OK!
    return true;
  }

  /**
   * The state is restored only on the first time the page becomes visible, after the superclass
   * has shown it. m_needRestore is cleared at the end of restorePersistentState.
   */
  public void setVisible(boolean visible)
  {
    super.setVisible(visible);
    if( m_needRestore == true && visible == true )
    {
       	restorePersistentState();
    }
  }

  // Persistent State
  private void restorePersistentState()
  {

	// Each property is read in its own try block, so a failed read skips only that setting.
	// Per-type connection strings are loaded into fields, not into the text box; they reach the
	// box through updateConnectionState after all properties are read.
	if( m_container != null )
	{
		try
		{
			String strValue = m_container.getPersistentProperty( m_keyJDBC);
		    if( strValue != null )
				m_strJDBC = strValue;
		}
		catch( CoreException ex )
		{
		}

		try
		{
			String strValue = m_container.getPersistentProperty( m_keyJDBCDr);
		    if( strValue != null )
				m_drivertxt.setText( strValue );
		}
		catch( CoreException ex )
		{
		}

		try
		{
			String strValue = m_container.getPersistentProperty( m_keyODBC);
		    if( strValue != null )
				m_strODBC = strValue;
		}
		catch( CoreException ex )
		{
		}

		try
		{
			String strValue = m_container.getPersistentProperty( m_keyADO );
		    if( strValue != null )
				m_strADO = strValue;
		}
		catch( CoreException ex )
		{
		}

		try
		{
			String strValue = m_container.getPersistentProperty( m_keySel );
		    if( strValue != null )
			{
				// A value other than ODBC, JDBC or ADO leaves the current radio selection as it
				// is.
				if ( strValue.equals("ODBC") )
				{
					m_ODBCconbut.setSelection( true );
					m_JDBCconbut.setSelection( false );
					m_ADOconbut.setSelection( false );
				}
				if ( strValue.equals("JDBC") )
				{
					m_ODBCconbut.setSelection( false );
					m_JDBCconbut.setSelection( true );
					m_ADOconbut.setSelection( false );
				}
				if ( strValue.equals("ADO") )
				{
					m_ODBCconbut.setSelection( false );
					m_JDBCconbut.setSelection( false );
					m_ADOconbut.setSelection( true );
				}
			}
		}
		catch( CoreException ex )
		{
		}

		try
		{
			String strValue = m_container.getPersistentProperty( m_keySQL );
		    if( strValue != null )
				m_requestSQL.setText( strValue );
		}
		catch( CoreException ex )
		{
		}

		try
		{
			String strValue = m_container.getPersistentProperty( m_keyLocaleType );
		    if( strValue != null )
			{
				// A value other than USER or SYSTEM keeps the current locale radios.
				if ( strValue.equals("USER") )
				{
					m_butuserlocale.setSelection( true );
					m_butsystemlocale.setSelection( false );
				}

				if ( strValue.equals("SYSTEM") )
				{
					m_butuserlocale.setSelection( false );
					m_butsystemlocale.setSelection( true );
				}
			}
		}
		catch( CoreException ex )
		{
		}

		try
		{
			String strValue = m_container.getPersistentProperty( m_keyLocale );
		    // This read catches any Exception, not just CoreException, so any failure while
		    // setting the combo text is ignored as well.
		    if( strValue != null )
				m_cmbuserlocales.setText( strValue );
		}
		catch( Exception ex )
		{
		}

		try
		{
			String strValue = m_container.getPersistentProperty( m_keyFormat );
		    if( strValue != null )
			{
				// As with the other radio settings, only SHORT and FULL change the selection.
				if ( strValue.equals("SHORT") )
				{
					m_butshortformat.setSelection( true );
					m_butfullformat.setSelection( false );
				}

				if ( strValue.equals("FULL") )
				{
					m_butshortformat.setSelection( false );
					m_butfullformat.setSelection( true );
				}
			}
		}
		catch( CoreException ex )
		{
		}

	}

	// Runs even when the container is null, so the connection box, driver field, Build button and
	// combo all match the final radio state.
	updateConnectionState();
    updateLocaleState();
	m_needRestore = false;

  }

  /**
   * All writes share one try block, so a CoreException stops the writes that follow it. The
   * selected type's string is current because createConnection copied it at the start of
   * getImportedData.
   */
  private void savePersistentState()
  {
    if( m_container == null )
	{
		return;
	}

	try
	{
		m_container.setPersistentProperty( m_keyJDBC, m_strJDBC );
		m_container.setPersistentProperty( m_keyJDBCDr, m_drivertxt.getText() );
		m_container.setPersistentProperty( m_keyODBC, m_strODBC );
		m_container.setPersistentProperty( m_keyADO, m_strADO );

		// The selection key is written only when a radio is selected; otherwise the stored value
		// stays.
		if( m_ODBCconbut.getSelection() )
			m_container.setPersistentProperty( m_keySel, "ODBC" );

		if( m_JDBCconbut.getSelection() )
			m_container.setPersistentProperty( m_keySel, "JDBC" );

		if( m_ADOconbut.getSelection() )
			m_container.setPersistentProperty( m_keySel, "ADO" );

		m_container.setPersistentProperty( m_keySQL, m_requestSQL.getText() );

		// Any state other than the system radio is saved as USER. Likewise, the format is saved as
		// FULL unless the short radio is selected.
		if( m_butsystemlocale.getSelection() )
			m_container.setPersistentProperty( m_keyLocaleType, "SYSTEM" );
		else
			m_container.setPersistentProperty( m_keyLocaleType, "USER" );

		m_container.setPersistentProperty( m_keyLocale, m_cmbuserlocales.getText() );

		if( m_butshortformat.getSelection() )
			m_container.setPersistentProperty( m_keyFormat, "SHORT" );
		else
 		 	m_container.setPersistentProperty( m_keyFormat, "FULL" );

	} catch (CoreException ex) {};
  }

}
