/*
 * Reads one record from a binary stream: a short type code, two byte counts, then numberCount
 * shorts into para. When a text table is given, it reads paramCount minus numberCount more shorts
 * and uses each as an index into that table to fill words. The getters return the arrays as held,
 * and release drops them.
 */
package GarroDor;

import java.io.DataInputStream;
import java.io.IOException;

public class GarroDorStruct {
    private short[] para;
    private short type;
    private String[] words;

    public void init(DataInputStream is,String[] texts) throws IOException {
        this.type=is.readShort();
        int paramCount=is.readByte();
        int numberCount=is.readByte();
        this.para=new short[numberCount];
        for(int i=0;i<numberCount;i++) {
            this.para[i]=is.readShort();
        }
        if(texts!=null) {
            // With texts null these index shorts are not read, so the stream stops right after the
            // numeric parameters. A paramCount below numberCount gives a negative array size, and
            // the array creation throws.
            this.words=new String[paramCount-numberCount];
            for(int i=0;i<paramCount-numberCount;i++) {
                this.words[i]=texts[is.readShort()];
            }
        }
    }

    public short getType() {
        return this.type;
    }

    public short[] getPara() {
        return this.para;
    }

    public String[] getWords() {
        return this.words;
    }

    public void release() {
        if(this.para!=null) {
            this.para=null;
        }
        if(this.words!=null) {
            this.words=null;
        }
    }
}
