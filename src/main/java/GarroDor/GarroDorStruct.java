package GarroDor;

import java.io.DataInputStream;
import java.io.IOException;

public class GarroDorStruct {
    private short[] para;
    private short type;
    private String[] words;

    public void init(DataInputStream is,String[] texts) throws IOException {
        this.type=is.readShort();
        int pn=is.readByte();
        int wn=is.readByte();
        this.para=new short[wn];
        for(int i=0;i<wn;i++) {
            this.para[i]=is.readShort();
        }
        if(texts!=null) {
            this.words=new String[pn-wn];
            for(int i=0;i<pn-wn;i++) {
                short j=is.readShort();
                this.words[i]=texts[j];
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
