/*
 * Converts a .tmx map file into a plain-text level description written to lvl.txt in the working
 * directory. main asks on the console for a source name until it finds an existing .tmx file. It
 * then copies the map size, tile size and tileset path, the tile rows, the spawn point, and the
 * FRIEND, ENEMY and ITEM object lists. Each step reads a fixed number of lines and cuts values at
 * fixed offsets from attribute names, so the input layout and the order of reads must match
 * exactly.
 */
package Parser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;

public class Main {
    public static void main(String[] args) throws Exception{
        System.out.print("Please enter source file name: ");
        BufferedReader consoleReader=new BufferedReader(new InputStreamReader(System.in));
        String source=consoleReader.readLine();
        while (true){
            // Input ended before a correct name, so there is no map to convert.
            if(source==null){
                throw new EOFException("No source file name was entered");
            }
            // A name without the extension gets it appended, so "level1" becomes "level1.tmx",
            // while "level1.tmx" is left unchanged.
            if(!source.endsWith(".tmx")){
                source+=".tmx";
            }
            File sourceFile=new File(source);
            if(sourceFile.exists()){
                break;
            }
            else{
                System.out.print("Please enter correct file name: ");
                source=consoleReader.readLine();
                System.out.println();
            }
        }
        BufferedReader reader=new BufferedReader(new FileReader(source));
        // Passing false truncates any existing lvl.txt instead of appending to it.
        BufferedWriter writer=new BufferedWriter(new FileWriter("lvl.txt",false));
        int mapHeight=0;
        int quoteIndex=0;
        String line;
        // skip the XML declaration; the next line holds the map attributes
        reader.readLine();
        line=reader.readLine();
        writer.write("MAP_SIZE\n");
        // The offset 7 skips `width="`, so remainder starts at the value, and the next quote ends
        // it; for example, width="40" yields "40".
        String remainder=line.substring(line.indexOf("width")+7);
        quoteIndex=remainder.indexOf('"');
        writer.write(remainder.substring(0,quoteIndex)+" ");
        remainder=line.substring(line.indexOf("height")+8);
        quoteIndex=remainder.indexOf('"');
        // The height is parsed as an int because it sets how many tile rows are copied below.
        mapHeight=Integer.parseInt(remainder.substring(0,quoteIndex));
        writer.write(mapHeight+"\n");
        writer.write("TILE_SIZE ");
        remainder=line.substring(line.indexOf("tilewidth")+11);
        quoteIndex=remainder.indexOf('"');
        writer.write(remainder.substring(0, quoteIndex)+"\n");
        line=reader.readLine();
        writer.write("TILE_SET_SOURCE ");
        // The offset 8 skips `source="`. The written path keeps a leading quote and swaps tsx for
        // png, so tiles.tsx becomes "tiles.png.
        remainder=line.substring(line.indexOf("source")+8);
        quoteIndex=remainder.indexOf('"');
        writer.write('"'+remainder.substring(0,quoteIndex).replace("tsx","png")+"\n");
        writer.write("TILE_SET_WIDTH 8"+"\n");
        writer.write("BACKGROUND \"back.png"+"\n");
        // skip the layer and data opening tags
        reader.readLine();
        reader.readLine();
        // Each data line is one map row of comma-separated tile ids, and commas become spaces, so
        // "1,2,3," is written as "1 2 3 ".
        for(int i=0;i<mapHeight;i++){
            line=reader.readLine();
            writer.write(line.replace(","," ")+"\n");
        }
        // These three reads step past the lines after the tile rows so that the next line read is
        // the spawn object.
        reader.readLine();
        reader.readLine();
        reader.readLine();
        writer.write("SPAWN_POINT"+"\n");
        line=reader.readLine();
        // The coordinate values are taken between x=" and " y=, and between y=" and " width.
        String posX=line.substring(line.indexOf("x=\"")+3,line.indexOf("\" y="));
        String posY=line.substring(line.indexOf("y=\"")+3,line.indexOf("\" width"));
        writer.write(posX+" "+posY+'\n');
        reader.readLine();
        writer.write("FRIEND"+"\n");
        // Each object produces "x y " from its object line, followed by its property value and a
        // newline. The loop stops at a closing objectgroup or at a self-closing line naming the
        // group.
        while (true){
            line=reader.readLine();
            if(line.contains("</objectgroup>")||line.contains("name=\"FRIEND\"/>")){
                break;
            }
            if(line.contains("<object id")) {
                posX = line.substring(line.indexOf("x=\"") + 3, line.indexOf("\" y="));
                // In FRIEND objects the y value ends at "\">", whereas ENEMY and ITEM lines cut it
                // before " width=".
                posY = line.substring(line.indexOf("y=\"") + 3, line.indexOf("\">"));
                writer.write(posX + " " + posY + " ");
            }
            if(line.contains("<property name")){
                String value=line.substring(line.indexOf("value=\"")+7, line.indexOf("\"/>"));
                writer.write(value+'\n');
            }
        }
        writer.write("ENEMY"+"\n");
        while (true){
            line=reader.readLine();
            if(line.contains("</objectgroup>")||line.contains("name=\"ENEMY\"/>")){
                break;
            }
            if(line.contains("<object id")) {
                posX = line.substring(line.indexOf("x=\"") + 3, line.indexOf("\" y="));
                posY = line.substring(line.indexOf("y=\"") + 3, line.indexOf("\" width="));
                writer.write(posX + " " + posY + " ");
            }
            if(line.contains("<property name")){
                String value=line.substring(line.indexOf("value=\"")+7, line.indexOf("\"/>"));
                writer.write(value+'\n');
            }
        }
        writer.write("ITEM"+"\n");
        while (true){
            line=reader.readLine();
            if(line.contains("</objectgroup>")||line.contains("name=\"ITEM\"/>")){
                break;
            }
            if(line.contains("<object id")) {
                posX = line.substring(line.indexOf("x=\"") + 3, line.indexOf("\" y="));
                posY = line.substring(line.indexOf("y=\"") + 3, line.indexOf("\" width="));
                writer.write(posX + " " + posY + " ");
            }
            if(line.contains("<property name")){
                String value=line.substring(line.indexOf("value=\"")+7, line.indexOf("\"/>"));
                writer.write(value+'\n');
            }
        }
        reader.close();
        writer.close();
        System.out.println("Your level is ready, please don't forget to write background name in txt");
        System.out.println("Enter any key to esc...");
        // This read keeps the console open until the user presses Enter.
        consoleReader.readLine();
        consoleReader.close();
    }
}
