package com.telvalor.versionreminderv2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

class VersionModelUtils
{
    private String _messageGetter = "getMessage";

    /**
     * Must run before getLocalizedMessage. Calling it twice appends the suffix twice and breaks
     * the lookup.
     */
    void setupLanguage()
    {
        Locale systemLocale = Locale.getDefault();
        String systemLanguage = systemLocale.getLanguage();
        if (systemLanguage.equals("pl"))
            _messageGetter = _messageGetter + "pl";
    }

    String getLocalizedMessage(VersionModel versionModel)
    {
        // Returns "" if the getter is missing, fails or returns null.
        String message = "";
        try
        {
            // The message getter is looked up by name, with a language suffix for Polish
            Class<?> versionModelClass = versionModel.getClass();
            // getDeclaredMethod only finds methods declared on the model class itself, not
            // inherited ones.
            Method messageMethod = versionModelClass.getDeclaredMethod(_messageGetter);
            Object value = messageMethod.invoke(versionModel);
            if (value != null)
                message = value.toString();
        }
        catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e)
        {
        }
        return message;
    }
}
