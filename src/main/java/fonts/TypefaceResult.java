/*
 * Result of a typeface request, pairing a status code with the resulting typeface.
 */
package fonts;

import android.graphics.Typeface;

public class TypefaceResult {

    // 0 when the typeface was loaded
    public int status;
    public Typeface typeface;

    public TypefaceResult(int status, Typeface typeface) {
        this.status = status;
        this.typeface = typeface;
    }
}
