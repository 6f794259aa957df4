package RENBEVO;

public interface RENBEVOCommandListener {
    void commandPerformed(int[] iArr,int[] iArr2,int[] iArr3);
}
