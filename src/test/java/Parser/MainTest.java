/*
 * Tests drive the command-line converter end to end through its console. Each test feeds typed
 * lines to Main.main through a replaced System.in, captures System.out, and checks both the
 * prompts and the lvl.txt written in the working directory. writeMap runs before each test to lay
 * down a fresh map.tmx and remove any old lvl.txt, and restore puts the real console streams back
 * afterwards.
 */
package Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MainTest {
    // A map as Tiled saves it: CSV tile layer, external tileset, the four object layers.
    private static final String MAP="""
            <?xml version="1.0" encoding="UTF-8"?>
            <map version="1.10" tiledversion="1.10.2" orientation="orthogonal" renderorder="right-down" width="3" height="2" tilewidth="16" tileheight="16" infinite="0" nextlayerid="6" nextobjectid="6">
             <tileset firstgid="1" source="tiles.tsx"/>
             <layer id="1" name="Tiles" width="3" height="2">
              <data encoding="csv">
            1,2,3,
            4,5,6
            </data>
             </layer>
             <objectgroup id="2" name="SPAWN_POINT">
              <object id="1" x="16" y="32" width="16" height="16"/>
             </objectgroup>
             <objectgroup id="3" name="FRIEND">
              <object id="2" x="20" y="8">
               <properties>
                <property name="value" value="hello"/>
               </properties>
               <point/>
              </object>
              <object id="3" x="40.5" y="12">
               <properties>
                <property name="value" type="int" value="7"/>
               </properties>
               <point/>
              </object>
             </objectgroup>
             <objectgroup id="4" name="ENEMY">
              <object id="4" x="32" y="16" width="16" height="16">
               <properties>
                <property name="value" value="bat"/>
               </properties>
              </object>
             </objectgroup>
             <objectgroup id="5" name="ITEM"/>
            </map>
            """;
    /**
     * Saved when the instance is built, before any test swaps the streams, so restore can
     * reinstate the real console.
     */
    private final InputStream in=System.in;
    private final PrintStream out=System.out;
    /**
     * Collects everything Main prints; the PrintStream wrapping it flushes automatically.
     */
    private final ByteArrayOutputStream printed=new ByteArrayOutputStream();

    @Before
    public void writeMap() throws Exception {
        Files.writeString(Path.of("map.tmx"),MAP);
        // Removing earlier output lets the existence check in asksAgainUntilTheMapIsFound show
        // that this run wrote the file.
        Files.deleteIfExists(Path.of("lvl.txt"));
        System.setOut(new PrintStream(printed,true));
    }

    @After
    public void restore() {
        System.setIn(in);
        System.setOut(out);
    }

    private void run(String typed) throws Exception {
        System.setIn(new ByteArrayInputStream(typed.getBytes()));
        Main.main(new String[0]);
    }

    @Test
    public void asksAgainUntilTheMapIsFound() throws Exception {
        // "nomap" and the empty line are rejected, "map" is accepted, and a final empty line is
        // supplied after it.
        run("nomap\n\nmap\n\n");
        String shown=printed.toString();
        assertTrue(shown.startsWith("Please enter source file name: "));
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts the
        // prompts: two retries give three pieces, hence 2.
        assertEquals(2,shown.split("Please enter correct file name: ",-1).length-1);
        assertTrue(shown.contains("Your level is ready"));
        assertTrue(Files.exists(Path.of("lvl.txt")));
    }

    @Test
    public void convertsTheMapToLvl() throws Exception {
        run("map.tmx\n\n");
        // The CSV row "1,2,3," ends in a comma, so its output row keeps a trailing space. The
        // decimal x 40.5 and the int property 7 appear as written, and the empty ITEM group still
        // gets its heading.
        assertEquals("MAP_SIZE\n3 2\nTILE_SIZE 16\nTILE_SET_SOURCE \"tiles.png\nTILE_SET_WIDTH 8\n"
                +"BACKGROUND \"back.png\n1 2 3 \n4 5 6\nSPAWN_POINT\n16 32\n"
                +"FRIEND\n20 8 hello\n40.5 12 7\nENEMY\n32 16 bat\nITEM\n",
                Files.readString(Path.of("lvl.txt")));
    }
}
