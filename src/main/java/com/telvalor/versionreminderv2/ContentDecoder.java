/*
 * Turns the Base64 file content from the repository response into a VersionModel. The bytes are
 * decoded, read as UTF-8 text and then parsed as JSON by Gson.
 */
package com.telvalor.versionreminderv2;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

class ContentDecoder
{
    /**
     * Returns null when UTF-8 decoding or JSON parsing fails, and VersionReminderManager then
     * drops the result.
     */
    static VersionModel decode(String encodedFile)
    {
        byte[] bytesFile = Base64.decode(encodedFile, Base64.DEFAULT);
        String content = null;
        try
        {
            content = new String(bytesFile, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return null;
        }
        return parse(content);
    }

    private static VersionModel parse(String content)
    {
        Gson gson = new Gson();
        VersionModel versionModel = null;
        try
        {
            versionModel = gson.fromJson(content, VersionModel.class);
        }
        catch (JsonSyntaxException e)
        {
            return null;
        }
        return versionModel;
    }
}
