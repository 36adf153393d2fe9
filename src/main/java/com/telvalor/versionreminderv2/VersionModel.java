package com.telvalor.versionreminderv2;

/**
 * The version file's JSON, read by Gson. VersionModelUtils finds the message getters by name, so
 * getMessage and getMessagepl keep these names.
 */
class VersionModel
{
    /**
     * Boolean rather than boolean, so getNotify returns null when the file has no notify field.
     */
    private Boolean notify;
    private int     version;
    private String  message;
    private String  messagepl;

    Boolean getNotify()
    {
        return notify;
    }

    int getVersion()
    {
        return version;
    }

    String getMessage()
    {
        return message;
    }

    String getMessagepl()
    {
        return messagepl;
    }
}
