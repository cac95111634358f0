/*
 * Null-safe emptiness checks for any CharSequence: null and zero length both count as empty, but a
 * string of spaces does not.
 */
package app.text;

public class CharSequenceUtil {

    public static boolean isEmpty(CharSequence charSequence){
        if (charSequence==null || charSequence.length()==0){
            return true;
        }
        return false;
    }

    public static boolean isNotEmpty(CharSequence charSequence){
        return !isEmpty(charSequence);
    }

}
