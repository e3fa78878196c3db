package settings;

import android.view.KeyCharacterMap;

public class CharCombiner {

    public int kind;
    // The dead key's accent waiting for the next code point, 0 when none
    public int pendingAccent;

    public CharCombiner(int kind) {
        this.kind = kind;
    }

    // Kind 1: a dead key's accent is kept and returned; the next code point is combined with it
    public Character combine(int codePoint) {
        char result = (char) codePoint;
        if ((codePoint & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            pendingAccent = codePoint & KeyCharacterMap.COMBINING_ACCENT_MASK;
            result = (char) pendingAccent;
        } else if (pendingAccent != 0) {
            int combined = KeyCharacterMap.getDeadChar(pendingAccent, codePoint);
            // When getDeadChar finds no combination, the plain character is returned and the
            // accent is dropped.
            if (combined > 0)
                result = (char) combined;
            // The accent applies to one code point only, so a second 'e' stays plain.
            pendingAccent = 0;
        }
        return result;
    }
}
