package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the ShareSDK one-key share panel: nothing is sent anywhere; show() opens a plain
 * dialog with what would be shared (title, text, links, comment, site).
 */
public class OnekeyShare {

    private String mTitle;
    private String mTitleUrl;
    private String mText;
    private String mUrl;
    private String mComment;
    private String mSite;
    private String mSiteUrl;

    /** The stand-in signs in to no platform, so there is no single sign-on to turn off. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleUrl(String titleUrl) {
        mTitleUrl = titleUrl;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setComment(String comment) {
        mComment = comment;
    }

    public void setSite(String site) {
        mSite = site;
    }

    public void setSiteUrl(String siteUrl) {
        mSiteUrl = siteUrl;
    }

    public void show(Context context) {
        Set<String> lines = new LinkedHashSet<String>();
        for (String line : new String[]{mText, mTitleUrl, mUrl, mComment, mSite, mSiteUrl}) {
            if (line != null && line.length() > 0) {
                lines.add(line);
            }
        }
        StringBuilder message = new StringBuilder();
        for (String line : lines) {
            message.append(message.length() > 0 ? "\n" : "").append(line);
        }
        new AlertDialog.Builder(context)
                .setTitle(mTitle)
                .setMessage(message.toString())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
