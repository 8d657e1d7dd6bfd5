// Stand-in for the outside look and feel (see README, "stubs"): hands on to JGoodies Plastic, whose
// theme setMyCurrentTheme sets. Plastic finds its file, option pane and tree icons next to the class
// of the look and feel, so they are taken from a plain Plastic look and feel.
package oracle.bali.ewt.olaf2;

import com.jgoodies.looks.plastic.PlasticLookAndFeel;
import com.jgoodies.looks.plastic.PlasticTheme;

import javax.swing.UIDefaults;

public class OracleLookAndFeel extends PlasticLookAndFeel {
    public static void setMyCurrentTheme(PlasticTheme theme) {
        setPlasticTheme(theme);
    }

    @Override
    public UIDefaults getDefaults() {
        UIDefaults table = super.getDefaults();
        UIDefaults plastic = new PlasticLookAndFeel().getDefaults();
        for (Object key : plastic.keySet().toArray()) {
            if (String.valueOf(key).matches("FileView\\..*|(FileChooser|OptionPane)\\..*Icon|Tree\\.(open|closed|leaf)Icon")) {
                table.put(key, plastic.get(key));
            }
        }
        return table;
    }
}
