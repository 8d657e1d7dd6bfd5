// Stand-in for the outside look and feel (see README, "stubs"): hands on to JGoodies Plastic, whose
// theme setMyCurrentTheme sets.
package oracle.bali.ewt.olaf2;

import com.jgoodies.looks.plastic.PlasticLookAndFeel;
import com.jgoodies.looks.plastic.PlasticTheme;

public class OracleLookAndFeel extends PlasticLookAndFeel {
    public static void setMyCurrentTheme(PlasticTheme theme) {
        setPlasticTheme(theme);
    }
}
