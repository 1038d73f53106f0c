package com.prireren.xmlstudio.ide;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Resources helper class.
 * 
 */
public class IDEUserResources
{
  private static final String USER_PREFIX = "xmlstudio.ide.user.";
  
  /**
   * Global resource prefix.
   */
  private static final String GLOBAL_PREFIX = "xmlstudio.ide.global.";

  /**
   * Keys are composed from these parts. getActionLabel("save") reads
   * "xmlstudio.ide.user.action.save.label".
   */
  private static final String ACTION_PREFIX = USER_PREFIX + "action.";

  private static final String DIALOG_PREFIX = USER_PREFIX + "dlg.";

  private static final String PAGE_PREFIX = USER_PREFIX + "page.";
  
  private static final String PROPERTY_PREFIX = USER_PREFIX + "prop.";
  
  private static final String HELP_ID_SUFFIX = ".helpid";

  private static final String TOOLTIP_SUFFIX = ".tooltip";

  private static final String LABEL_SUFFIX = ".label";

  private static final String TITLE_SUFFIX = ".title";

  private static final String HEADER_SUFFIX = ".header";

  private static final String BUNDLE_NAME = "com.prireren.xmlstudio.ide.IDEUserResources";

  /**
   * Loaded once at class initialization. A missing bundle fails class loading with
   * MissingResourceException wrapped in ExceptionInInitializerError.
   */
  private static ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);

  /**
   * Returns the resource object with the given key in the resource bundle. If
   * there isn't any value under the given key, the default value is returned.
   * @param key The key name.
   * @param defaultValue
   */
  public static String getString(String key, String defaultValue)
  {
    try
    {
      return bundle.getString(key);
    }
    catch (MissingResourceException e)
    {
      return defaultValue;
    }
  }

  /**
   * Returns the resource object with the given key in the resource bundle.If
   * there isn't any value under the given key, the default value.
   * @param key The key name.
   */
  public static String getString(String key)
  {
    // A missing key yields the "! key ! " marker instead of null, so gaps show up in the UI and
    // formatting still has text.
    return getString(key, "! " + key + " ! ");
  }

  /**
   * Provides the Jar Action Localized Tooltip.
   * @param id Action identifier.
   */
  public static String getActionTooltip(String id)
  {
    return (id == null) ? null : getString(ACTION_PREFIX + id + TOOLTIP_SUFFIX);
  }

  /**
   * Provides the Jar Action Localized Label.
   * @param id Action identifier.
   */
  public static String getActionLabel(String id)
  {
    return (id == null) ? null : getString(ACTION_PREFIX + id + LABEL_SUFFIX);
  }
  
  /**
   * Provides the Menu localized title.
   * @param id The id.
   */
  public static String getMenuLabel(String id) {
	  return (id == null) ? null : getString(USER_PREFIX + "menu." + id);
  }

  /**
   * Provides the Jar Extension Action localized Help ID.
   * @param id Action identifier.
   */
  public static String getActionHelpId(String id)
  {
    return (id == null) ? null : getString(ACTION_PREFIX + id + HELP_ID_SUFFIX);
  }

  /**
   * Returns the localized message title for the dialog.
   * @param id Dialog identifier.
   */
  public static String getDialogTitle(String id)
  {
    return (id == null) ? null : getString(DIALOG_PREFIX + id + TITLE_SUFFIX);
  }

  public static String getDialogHeader(String id)
  {
    return (id == null) ? null : getString(DIALOG_PREFIX + id + HEADER_SUFFIX);
  }

  public static String getDialogHeader(String id, String argument)
  {
    // The header passes through MessageFormat, so single quotes in it must be doubled to appear.
    return (id == null) ? null : MessageFormat.format(getString(DIALOG_PREFIX + id + HEADER_SUFFIX), new String[] { argument });
  }

  public static String getDialogHelpId(String id)
  {
    return (id == null) ? null : getString(DIALOG_PREFIX + id + HELP_ID_SUFFIX);
  }

  public static String getDialogComponentTitle(String dialogId, String key)
  {
    if (dialogId == null || key == null)
    {
      return null;
    }
    else
    {
      // getDialogComponentTitle("lic_mng", "register") reads
      // "xmlstudio.ide.user.dlg.lic_mng.register.title".
      return getString(DIALOG_PREFIX + dialogId + "." + key + TITLE_SUFFIX);
    }
  }

  public static String getDialogComponentHelpID(String dialogId, String key)
  {
    if (dialogId == null || key == null)
    {
      return null;
    }
    else
    {
      return getString(DIALOG_PREFIX + dialogId + "." + key + HELP_ID_SUFFIX);
    }
  }

  public static String getDialogComponentTooltip(String dialogId, String key)
  {
    if (dialogId == null || key == null)
    {
      return null;
    }
    else
    {
      return getString(DIALOG_PREFIX + dialogId + "." + key + TOOLTIP_SUFFIX);
    }
  }

  /**
   * Formats the specified mask with the argument parameters.
   * @param mask The message mask, using the {0} replacement characters.
   * @param arg The argument value to replace the mask.
   */
  public static String format(String mask, String arg)
  {
    // A null mask or argument returns the mask unformatted.
    if (mask == null || arg == null)
    {
      return mask;
    }
    else
    {
      return MessageFormat.format(mask, new String[] { arg });
    }
  }

  /**
   * Extracts an argument from the comma seperated list.
   * @param
   * <ul>
   * <il>csl The Comma Seperated List.
   * <il>i Extracts the needle'th elelement from the csl, when present.
   * </ul>
   */
  public static String extractStringElement(String csl, int i)
  {
    if (csl == null)
    {
      return null;
    }
    else
    {
      // Walks the commas until the i-th element. For "a,b,c", i=1 gives "b", i=2 gives "c", and
      // i=5 gives "a,b,c[5]". A negative i never matches.
      int needle = -1, num = 0, temp = 0;
      while ((needle = csl.indexOf(',', temp)) != -1)
      {
        if (i == num)
        {
          return csl.substring(temp, needle);
        }
        else
        {
          // Upgrade counters.
          temp = needle + 1;
          num++;
        }
      }
      // The last element has no trailing comma and is taken to the end of the string.
      if (num == i)
      {
        return csl.substring(temp);
      }
      else
      {
        return csl + "[" + i + "]";
      }
    }
  }

  public static String getPageTooltip(String id)
  {
    return (id == null) ? null : getString(PAGE_PREFIX + id + TOOLTIP_SUFFIX);
  }

  public static String getPageTitle(String id)
  {
    return (id == null) ? null : getString(PAGE_PREFIX + id + TITLE_SUFFIX);
  }
  
  public static String getPropertyLabel(String id)
  {
    // Property labels use the title suffix: "xmlstudio.ide.user.prop.<id>.title".
    return (id == null) ? null : getString(PROPERTY_PREFIX + id + TITLE_SUFFIX);
  }
  
  public static String getFormattedString(String id, String parameter)
  {
	  return getFormattedString(id, new String[] { parameter });
  }

  public static String getFormattedString(String id, String parameters[])
  {
	  return MessageFormat.format(getString(id), parameters);
  }
  
  /**
   * Provides a machine generated globally defined message, located under the
   * valid internal messages.
   * @param id The internal message identifier.
   */
  public static String getIDEGlobalMessage(String id)
  {
    if (id == null)
    {
      return null;
    }
    else
    {
      // getIDEGlobalMessage("resolve_ns") reads "xmlstudio.ide.global.msg.resolve_ns".
      return getString(GLOBAL_PREFIX + "msg." + id);
    }
  }

  /**
   * Property Page static resources method.
   */
  public static String getPropertyPageResourceString(String key)
  {
    if (key == null)
      return key;
    else
      return getString("xmlstudio.ide.user.property_page." + key);
  }
}
