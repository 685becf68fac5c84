package com.soldedex.Soldedex.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.model.ActivityItem;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * An ArrayAdapter for the Notifications Activity. This replaces the given
 * token placeholders (like %fromusername@, etc) with real values and applies
 * text styles.
 */
public class NotificationAdapter<T> extends InfiniteArrayAdapter<T> {

    /**
     * Used for theming the spans and for loading the format strings.
     */
    protected Activity context;    
    private Matcher fromUserMatcher;
    private Matcher toUserMatcher;
    private Matcher titleMatcher;
    private Matcher countMatcher;
 
    /**
     * Constructor
     */
    public NotificationAdapter(Activity context, List<T> objects) {
        super(context, R.layout.notification_list_item, objects);
        this.context = context;
        // Each matcher is built on an empty string and reset onto each message, so the patterns
        // compile only once.
        Pattern fromUserPattern = Pattern.compile("%fromusername@");
        fromUserMatcher = fromUserPattern.matcher("");
        Pattern toUserPattern = Pattern.compile("%tousername@");
        toUserMatcher = toUserPattern.matcher("");
        Pattern titlePattern = Pattern.compile("%title@");
        titleMatcher = titlePattern.matcher("");
        Pattern countPattern = Pattern.compile("%count@");
        countMatcher = countPattern.matcher("");        
    }

    /**
     * Replaces the user tokens with actual display names and formats them
     * accordingly.
     */
    protected SpannableStringBuilder formatString(ActivityItem activityRep, SpannableStringBuilder str, int replaceCount) {
    	// The span is set before replacing the token, so the style covers the inserted display
    	// name; only the first match of each token is replaced.
    	if (fromUserMatcher.reset(str).find()) {
    		str.setSpan(new TextAppearanceSpan(context, R.style.PrimaryMetadata), fromUserMatcher.start(), fromUserMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.replace(fromUserMatcher.start(), fromUserMatcher.end(), activityRep.getFromUser().getDisplayName());
    	}
    	
        if (toUserMatcher.reset(str).find()) {
        	/*
        	 * The span reaches replaceCount characters past the end of the token,
        	 * clamped to the length of the string.
        	 */
        	int start = toUserMatcher.end() + replaceCount;
        	int end = Math.min(start, str.length());
            str.setSpan(new TextAppearanceSpan(context, R.style.PrimaryMetadata), toUserMatcher.start(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.replace(toUserMatcher.start(), toUserMatcher.end(), activityRep.getToUser().getDisplayName());
        }
        
        titleMatcher.reset(str).find();
        
        return str;
    }
    
    /**
     * Formats the string passed in and replaces the tokens with the actual numerical values.
     */
    protected SpannableStringBuilder formatStringWithCount(ActivityItem activity, SpannableStringBuilder str, int count) {
        // Names are replaced first, then the first %count@ token gets the number.
        SpannableStringBuilder content = formatString(activity, str, 0);
        if (countMatcher.reset(content).find()) {
        	content.replace(countMatcher.start(), countMatcher.end(), String.valueOf(count));
        }
        
        return content;
    }
    
    /**
     * This returns the correct format string for each activity type in the Activities table. If it's
     * an invalid type it just returns an empty string.
     */
    protected SpannableStringBuilder getMessageForActivity(ActivityItem activity) {
        SpannableStringBuilder resultStr = new SpannableStringBuilder("");
        
        // Most activity types extend the to-user span by two characters; the follow type uses
        // zero.
        int count = 2;
        // Types with no case here keep the empty string, and formatting an empty string changes
        // nothing.
        switch(activity.getActivityType()) {
            case 1000 :
                resultStr = str(R.string.activity_featured_media_format);
                break;
            case 1001 :
                resultStr = str(R.string.activity_popular_media_format);
                break;
            case 1003 :
                resultStr = str(R.string.activity_popular_user_format);
                break;
            case 4 :
                resultStr = str(R.string.activity_comment_format);
                break;
            case 2 :
                resultStr = str(R.string.activity_like_media_format);
                break;
            case 16 :
                resultStr = str(R.string.activity_tag_media_format);
                break;
            case 64 :
                resultStr = str(R.string.activity_set_follow_format);
                count = 0;
                break;
            case 1002 :
                resultStr = str(R.string.activity_trending_media_format);
                break;
            case 256 :
                resultStr = str(R.string.notification_user_follow_request);
                break;
        }
        resultStr = formatString(activity, resultStr, count);
        return resultStr;
    }
    
   /**
     * This method takes in an activity entry and forms a human readable string
     * based on its type. This also replaces the tokens with the actual names
     * of users.
     * 
     * @return The correctly formatted string describing the activity (read Notification)
     */
    protected SpannableStringBuilder getMessageForNotification(ActivityItem activity) {
        SpannableStringBuilder resultStr = new SpannableStringBuilder("");
        
        switch(activity.getActivityType()) {
            case 1000 :
                resultStr = str(R.string.notification_featured_media_format);
                break;
            case 1001 :
                resultStr = str(R.string.notification_popular_media_format);
                break;
            case 1003 :
                resultStr = str(R.string.notification_popular_user_format);
                break;
            case 4 :
                resultStr = str(R.string.notification_comment_format);
                break;
            case 2 :
                resultStr = str(R.string.notification_like_media_format);
                break;
            case 16 :
                resultStr = str(R.string.notification_tag_media_format);
                break;
            case 128 :
                resultStr = str(R.string.notification_tag_person_format);
                break;
            case 64 :
                resultStr = str(R.string.notification_set_follow_format);
                break;
            case 1002 :
                resultStr = str(R.string.notification_trending_media_format);
                break;
            case 512 :
                resultStr = str(R.string.notification_friend_joined_format);
                break;
            case 256 :
                resultStr = str(R.string.notification_user_follow_request);
                break;
        }
        // Notifications always use a zero extension for the to-user span.
        resultStr = formatString(activity, resultStr, 0);
        return resultStr;
    }
    
    /**
     * This method simply retrieves the string resource with the provided ID and creates
     * a SpannableStringBuilder with it.
     */
    protected SpannableStringBuilder str(int stringId) {
        return new SpannableStringBuilder(context.getResources().getString(stringId));
    }
    
    
}
