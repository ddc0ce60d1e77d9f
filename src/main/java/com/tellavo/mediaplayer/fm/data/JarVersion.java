/*
 * Plain data holder for a version record that Gson fills from the response JSON, matching keys to
 * these lowercase field names; each setter returns the same instance so calls can be chained.
 */
package com.tellavo.mediaplayer.fm.data;

public class JarVersion {
    /**
     * Stays 0 when the JSON has no versioncode key.
     */
    private int versioncode;
    private String versionname;
    private String versiondescription;
    private String downloadurl;

    public int getVersioncode() {
        return versioncode;
    }

    public JarVersion setVersioncode(int versioncode) {
        this.versioncode = versioncode;
        return this;
    }

    public String getVersionname() {
        return versionname;
    }

    public JarVersion setVersionname(String versionname) {
        this.versionname = versionname;
        return this;
    }

    public String getVersiondescription() {
        return versiondescription;
    }

    public JarVersion setVersiondescription(String versiondescription) {
        this.versiondescription = versiondescription;
        return this;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public JarVersion setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
        return this;
    }
}
