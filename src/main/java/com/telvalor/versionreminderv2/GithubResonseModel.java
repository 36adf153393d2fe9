package com.telvalor.versionreminderv2;

/**
 * The file host's answer for one file; content is the Base64 text of the file.
 */
class GithubResonseModel
{
    /**
     * Set only by reflection, because the class has no setter or constructor for it.
     */
    private String content;

    String getContent()
    {
        return content;
    }
}
