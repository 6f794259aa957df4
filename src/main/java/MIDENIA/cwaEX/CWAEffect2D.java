/*
 * Builds and animates one short pixel effect or sprite animation for an actor, with the type
 * chosen by the first entry of the short array passed to init. init cuts sprite frames into ARGB
 * buffers and prepares tinted, faded, rescaled or textured copies of them. It also copies the tail
 * of the array into params, whose leading entries then serve as tick counters. After start, each
 * update call advances those counters, and for some effects rebuilds a buffer; on the last tick it
 * calls stop and release and returns false. render draws the buffers relative to the camera, while
 * type codes without a named case play a CWASprite animation instead.
 */
package MIDENIA.cwaEX;

import MIDENIA.cwabase2d.CWAActor;
import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwabase2d.CWASprite;

import javax.microedition.lcdui.Graphics;

/**
 * faceDir, action, visible, screen, actorX and actorY come from CWAActor; the action flag alone
 * gates update, while render needs both visible and screen.
 */
public class CWAEffect2D extends CWAActor{
    public final static byte TEX_POISONING = 0;
    public final static byte TEX_RECOVERYUP = 1;
    public final static byte TEX_AVIANIZE = 2;
    public final static byte TEX_INTENSIFY = 3;

    /**
     * Scroll directions for the EFFECT_TEX texture, compared with params[4] in update; each tick
     * moves the texture 4 pixels with wraparound.
     */
    public final static byte TEX_UP = 0;
    public final static byte TEX_DOWN = 1;
    public final static byte TEX_LEFT = 2;
    public final static byte TEX_RIGHT = 3;

    /**
     * Set by noEffect; no named case in init, update or render matches it, so those methods fall
     * through to their sprite branch.
     */
    public final static byte EFFECT_NO = -1;

    /**
     * Codes 0 to 17 have their own cases, and codes from 20 pick a sprite from spriteIds; ILLUSION
     * through MORALEUP have empty cases and so build, animate and draw nothing.
     */
    public final static byte EFFECT_EVOLVE = 0;
    public final static byte EFFECT_TEX = 1;
    public final static byte EFFECT_ILLUSION = 2;
    public final static byte EFFECT_SCARE = 3;
    public final static byte EFFECT_CONTORT = 4;
    public final static byte EFFECT_WAVE = 5;
    public final static byte EFFECT_MORALEUP = 6;
    public final static byte EFFECT_SHOCK = 7;
    public final static byte EFFECT_SHAPE = 8;
    public final static byte EFFECT_COLOR = 9;
    public final static byte EFFECT_APHA = 10;
    public final static byte EFFECT_SMEAR1 = 11;
    public final static byte EFFECT_SMEAR2 = 12;
    public final static byte EFFECT_SMEAR3 = 13;
    public final static byte EFFECT_SMERA4 = 14;
    public final static byte EFFECT_COLOR1 = 15;
    public final static byte EFFECT_APHA1 = 16;
    public final static byte EFFECT_COLOR3 = 17;

    /**
     * Pixel buffers filled by init; how many slots exist and which are drawn depends on the type,
     * and release frees and nulls them.
     */
    private CWAImageARGB[] images;
    /**
     * Tail of the init array; for TEX, SHOCK, SHAPE, COLOR, APHA, APHA1 and COLOR3, params[0] is
     * the running tick and params[1] the last tick, which update increments and compares.
     */
    private short[] params;
    public byte type;
    /**
     * Draw shift of the shrunken EFFECT_SHOCK image, set in init and read only by render for that
     * type.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * Sprite resources for the default branch, indexed by type - 20, so the 15 entries cover type
     * codes 20 to 34.
     */
    private int[] spriteIds=new int[]{262, 263, 264, 265, 266, 267, 268, 299, 300, 301, 304, 306, 307, 308, 309};
    /**
     * Plays the animation for type codes that have no pixel-effect case.
     */
    public CWASprite sprite=new CWASprite();

    public CWAEffect2D() {

    }

    // datas[0] selects the effect; the meaning of the remaining entries depends on it
    public void init(short[] datas) {
        type = (byte) datas[0];
        // Except for EVOLVE, each pixel case reads datas[1] and datas[2] as the position, datas[3]
        // as the sprite id, datas[4] as the frame and datas[5] as the direction, which becomes
        // faceDir and is also passed to frame extraction.
        switch (type) {
            case EFFECT_EVOLVE:
                // params keeps datas[0..2]: params[1] is the tick counter and params[2] the final
                // tick, while params[0] is only the type code; the position then comes from
                // datas[3] and datas[4].
                this.params = new short[3];
                System.arraycopy(datas, 0, params, 0, params.length);
                setPosition(datas[3], datas[4]);
                images = new CWAImageARGB[3];
                // Two frames are read, each from three entries (sprite id, frame, direction) at
                // datas[5+3i..7+3i], so frame 0 uses datas[5..7] and frame 1 datas[8..10]; the
                // temporary sprite is removed after each copy.
                CWASprite tSprite=new CWASprite();
                for(int i=0;i<2;i++){
                    tSprite.initSprite(datas[5+i*3], false);
                    int[] frameVal = tSprite.getFrameImgWH(datas[6+i*3], (byte)datas[7+i*3]);
                    images[i] = new CWAImageARGB();
                    images[i] = CWAImageUtil.getFrameImg(tSprite, datas[6+i*3], frameVal, (byte) datas[7+i*3], images[i]);
                    tSprite.removeSprite();
                }
                // images[2] is the display buffer that update rebuilds every tick from images[0]
                // or images[1].
                images[2]=images[0].copy();
                break;
            case EFFECT_TEX:
                // params starts at datas[6]: params[0] tick, params[1] last tick, params[2]
                // texture index, params[3] mode passed to texture2D, params[4] scroll direction.
                this.params = new short[datas.length - 6];
                faceDir = (byte) datas[5];
                System.arraycopy(datas, 6, params, 0, params.length);
                setPosition(datas[1], datas[2]);
                images = new CWAImageARGB[3];
                CWASprite frameSprite = new CWASprite();
                frameSprite.initSprite(datas[3], false);
                int[] frameVal = frameSprite.getFrameImgWH(datas[4], (byte)datas[5]);
                images[0] = new CWAImageARGB();
                images[0] = CWAImageUtil.getFrameImg(frameSprite, datas[4], frameVal, (byte) datas[5], images[0]);
                frameSprite.removeSprite();
                images[1] = new CWAImageARGB();
                // The texture is a 16 by 16 buffer from CWADataManager.texData chosen by
                // params[2]; update scrolls it in place.
                images[1].init(CWADataManager.texData[params[2]], 16, 16);
                images[2]=images[0].copy();
                break;
            case EFFECT_ILLUSION:
                break;
            case EFFECT_SCARE:
                break;
            case EFFECT_CONTORT:
                break;
            case EFFECT_WAVE:
                break;
            case EFFECT_MORALEUP:
                break;
            case EFFECT_SHOCK:
                // params starts at datas[6]: params[0] tick, params[1] last tick, params[2] flash
                // period for render; datas[9]/datas[10] and datas[11]/datas[12] are the width and
                // height ratios of the shrunken copy.
                this.params = new short[datas.length - 6];
                faceDir = (byte) datas[5];
                System.arraycopy(datas, 6, params, 0, params.length);
                setPosition(datas[1], datas[2]);
                images = new CWAImageARGB[2];
                frameSprite = new CWASprite();
                frameSprite.initSprite(datas[3], false);
                frameVal = frameSprite.getFrameImgWH(datas[4], (byte)datas[5]);
                images[0] = new CWAImageARGB();
                images[0] = CWAImageUtil.getFrameImg(frameSprite, datas[4], frameVal, (byte) datas[5], images[0]);
                images[1] = images[0].copy();
                // center the resized image horizontally and align it to the bottom
                offsetX = (frameVal[2] - frameVal[2] * datas[9] / datas[10]) / 2;
                // frameVal[2] and frameVal[3] serve as the frame width and height; example: width
                // 40 at ratio 1/2 gives a 20-pixel image and offsetX 10, and height 60 at 1/2
                // gives offsetY 30.
                offsetY = frameVal[3] - frameVal[3] * datas[11] / datas[12];
                // Multiplying before dividing keeps the integer result close to the true ratio; a
                // zero datas[10] or datas[12] throws ArithmeticException.
                images[1] = CWAImageUtil.reSize(images[1], frameVal[2] * datas[9] / datas[10], frameVal[3] * datas[11] / datas[12]);
                frameSprite.removeSprite();
                break;
            case EFFECT_SHAPE:
                // params starts at datas[6]: params[0] tick, params[1] last tick, params[2] first
                // scale and later the stage number, params[3] first x shift and later the stage
                // count, params[4] reset flag, then per-stage triples from params[5].
                this.params = new short[datas.length - 6];
                faceDir = (byte) datas[5];
                System.arraycopy(datas, 6, params, 0, params.length);
                setPosition(datas[1], datas[2]);
                images = new CWAImageARGB[2];
                frameSprite = new CWASprite();
                frameSprite.initSprite(datas[3], false);
                frameVal = frameSprite.getFrameImgWH(datas[4], (byte)datas[5]);
                images[0] = new CWAImageARGB();
                images[0] = CWAImageUtil.getFrameImg(frameSprite, datas[4], frameVal, (byte) datas[5], images[0]);
                frameSprite.removeSprite();
                images[1] = images[0].copy();
                // The first shape is applied only when params[4] is 1, so the y shift added from
                // params[4] here is always 1.
                if(params[4]==1){
                    images[1]=CWAImageUtil.scale(images[1], params[2]);
                    images[1]= CWAImageUtil.reLightContrast(images[1], 1, 50);
                    images[1].x+=params[3];
                    images[1].y+=params[4];
                }
                break;
            case EFFECT_COLOR:
                // datas[6..9] are the four changeColor arguments; params starts at datas[10] and
                // holds tick, last tick and flash period at params[0..2].
                this.params = new short[datas.length - 10];
                faceDir = (byte) datas[5];
                System.arraycopy(datas, 10, params, 0, params.length);
                setPosition(datas[1], datas[2]);
                images = new CWAImageARGB[2];
                frameSprite = new CWASprite();
                frameSprite.initSprite(datas[3], false);
                frameVal = frameSprite.getFrameImgWH(datas[4], (byte)datas[5]);
                images[0] = new CWAImageARGB();
                images[0] = CWAImageUtil.getFrameImg(frameSprite, datas[4], frameVal, (byte) datas[5], images[0]);
                images[1] = images[0].copy();
                // images[1] is the recolored overlay that render draws over images[0] in alternate
                // periods.
                images[1] = CWAImageUtil.changeColor(images[1], datas[6], datas[7], datas[8], datas[9]);
                images[1] = CWAImageUtil.reLightContrast(images[1], 1, 50);
                frameSprite.removeSprite();
                break;
            case EFFECT_APHA:
                // datas[6] is the amount given to transparent; params starts at datas[7] with
                // tick, last tick and flash period.
                this.params = new short[datas.length - 7];
                faceDir = (byte) datas[5];
                System.arraycopy(datas, 7, params, 0, params.length);
                setPosition(datas[1], datas[2]);
                images = new CWAImageARGB[2];
                frameSprite = new CWASprite();
                frameSprite.initSprite(datas[3], false);
                frameVal = frameSprite.getFrameImgWH(datas[4], (byte)datas[5]);
                images[0] = new CWAImageARGB();
                images[0] = CWAImageUtil.getFrameImg(frameSprite, datas[4], frameVal, (byte) datas[5], images[0]);
                images[1] = images[0].copy();
                images[1] = CWAImageUtil.transparent(images[1], datas[6]);
                frameSprite.removeSprite();
                break;
            case EFFECT_SMEAR1:
            case EFFECT_SMERA4:
                // datas[6] is the image count n; n - 1 blocks of four entries follow from
                // datas[7], one per extra image, and params starts after them. Example: n = 3 uses
                // datas[7..14] for colors and params begins at datas[15].
                params = new short[datas.length - 7 - ((datas[6] - 1) << 2)];
                faceDir = (byte) datas[5];
                System.arraycopy(datas, 7 + ((datas[6] - 1) << 2), params, 0, params.length);
                setPosition(datas[1], datas[2]);
                images = new CWAImageARGB[datas[6]];
                frameSprite = new CWASprite();
                frameSprite.initSprite(datas[3], false);
                frameVal = frameSprite.getFrameImgWH(datas[4], (byte)datas[5]);
                images[0] = new CWAImageARGB();
                images[0] = CWAImageUtil.getFrameImg(frameSprite, datas[4], frameVal, (byte) datas[5], images[0]);
                // SMEAR1 recolors each extra image with all four entries of its block; SMERA4
                // passes only the first two to reLightContrast, though each block still takes four
                // entries.
                if (datas[0] == EFFECT_SMEAR1) {
                    for (int i = 1; i < images.length; i++) {
                        images[i] = images[0].copy();
                        images[i] = CWAImageUtil.changeColor(images[i], datas[7 + ((i - 1) << 2)], datas[8 + ((i - 1) << 2)], datas[9 + ((i - 1) << 2)], datas[10 + ((i - 1) << 2)]);
                    }
                } else {
                    for (int i = 1; i < images.length; i++) {
                        images[i] = images[0].copy();
                        images[i] = CWAImageUtil.reLightContrast(images[i], datas[7 + ((i - 1) << 2)], datas[8 + ((i - 1) << 2)]);
                    }
                }
                frameSprite.removeSprite();
                break;
            case EFFECT_SMEAR2:
                faceDir = (byte) datas[5];
                // The header is fixed at nine entries, so the alpha values datas[7] and datas[8]
                // line up with params only when datas[6] is 2; render also draws only images[0]
                // and images[1].
                params = new short[datas.length - 9];
                System.arraycopy(datas, 9, params, 0, params.length);
                setPosition(datas[1], datas[2]);
                images = new CWAImageARGB[datas[6]];
                frameSprite = new CWASprite();
                frameSprite.initSprite(datas[3], false);
                frameVal = frameSprite.getFrameImgWH(datas[4], (byte)datas[5]);
                images[0] = new CWAImageARGB();
                images[0] = CWAImageUtil.getFrameImg(frameSprite, datas[4], frameVal, (byte) datas[5], images[0]);
                for (int i = 1; i < images.length; i++) {
                    images[i] = images[0].copy();
                }
                // Unlike SMEAR1, images[0] is faded as well: slot i gets transparent amount
                // datas[7 + i].
                for (int i = 0; i < images.length; i++) {
                    images[i] = CWAImageUtil.transparent(images[i], datas[i + 7]);
                }
                frameSprite.removeSprite();
                break;
            case EFFECT_SMEAR3:
                faceDir = (byte) datas[5];
                // datas[6] = n images with n alpha values in datas[7..6+n]; params follows them,
                // so n = 3 starts params at datas[10].
                params = new short[datas.length - 7 - datas[6]];
                System.arraycopy(datas, 7 + datas[6], params, 0, params.length);
                setPosition(datas[1], datas[2]);
                images = new CWAImageARGB[datas[6]];
                frameSprite = new CWASprite();
                frameSprite.initSprite(datas[3], false);
                frameVal = frameSprite.getFrameImgWH(datas[4], (byte)datas[5]);
                images[0] = new CWAImageARGB();
                images[0] = CWAImageUtil.getFrameImg(frameSprite, datas[4], frameVal, (byte) datas[5], images[0]);
                for (int i = 1; i < images.length; i++) {
                    images[i] = images[0].copy();
                }
                for (int i = 0; i < images.length; i++) {
                    images[i] = CWAImageUtil.transparent(images[i], datas[i + 7]);
                }
                frameSprite.removeSprite();
                break;
            case EFFECT_COLOR1:
                faceDir = (byte) datas[5];
                // Same layout as SMEAR1: n = datas[6] images, n - 1 four-entry color blocks, then
                // params; render then shows one image per step.
                params = new short[datas.length - 7 - ((datas[6] - 1) << 2)];
                System.arraycopy(datas, 7 + ((datas[6] - 1) << 2), params, 0, params.length);
                setPosition(datas[1], datas[2]);
                images = new CWAImageARGB[datas[6]];
                frameSprite = new CWASprite();
                frameSprite.initSprite(datas[3], false);
                frameVal = frameSprite.getFrameImgWH(datas[4], (byte)datas[5]);
                images[0] = new CWAImageARGB();
                images[0] = CWAImageUtil.getFrameImg(frameSprite, datas[4], frameVal, (byte) datas[5], images[0]);
                for (int i = 1; i < images.length; i++) {
                    images[i] = images[0].copy();
                    images[i] = CWAImageUtil.changeColor(images[i], datas[7 + ((i - 1) << 2)], datas[8 + ((i - 1) << 2)], datas[9 + ((i - 1) << 2)], datas[10 + ((i - 1) << 2)]);
                }
                frameSprite.removeSprite();
                break;
            case EFFECT_APHA1:
                // params starts at datas[6]: params[0] tick, params[1] overwritten below,
                // params[2] band count.
                this.params = new short[datas.length - 6];
                faceDir = (byte) datas[5];
                System.arraycopy(datas, 6, params, 0, params.length);
                setPosition(datas[1], datas[2]);
                images = new CWAImageARGB[1];
                frameSprite = new CWASprite();
                frameSprite.initSprite(datas[3], false);
                frameVal = frameSprite.getFrameImgWH(datas[4], (byte)datas[5]);
                images[0] = new CWAImageARGB();
                images[0] = CWAImageUtil.getFrameImg(frameSprite, datas[4], frameVal, (byte) datas[5], images[0]);
                // params[1] becomes the band height and also the last tick. Example: a 40-row
                // frame with params[2] = 4 gives 10-row bands and a 10-tick run; a zero params[2]
                // throws ArithmeticException.
                params[1] = (short) (images[0].h / params[2]);
                frameSprite.removeSprite();
                break;
            case EFFECT_COLOR3:
                // datas[6..9] are changeColor arguments and datas[10] the scale applied before
                // copying, so both buffers share the scaled size; params starts at datas[11] with
                // tick, last tick, flash period and a vertical offset at params[3].
                this.params = new short[datas.length - 11];
                faceDir = (byte) datas[5];
                System.arraycopy(datas, 11, params, 0, params.length);
                setPosition(datas[1], datas[2]);
                images = new CWAImageARGB[2];
                frameSprite = new CWASprite();
                frameSprite.initSprite(datas[3], false);
                frameVal = frameSprite.getFrameImgWH(datas[4], (byte)datas[5]);
                images[0] = new CWAImageARGB();
                images[0] = CWAImageUtil.getFrameImg(frameSprite, datas[4], frameVal, (byte) datas[5], images[0]);
                images[0] =CWAImageUtil.scale(images[0], datas[10]);
                images[1] = images[0].copy();
                images[1] = CWAImageUtil.changeColor(images[1], datas[6], datas[7], datas[8], datas[9]);
                frameSprite.removeSprite();
                break;
            default:
                // Sprite branch layout: datas[1] is the action and datas[2] the facing; a code
                // below 20 or above 34 reaching here throws ArrayIndexOutOfBoundsException in
                // spriteIds.
                faceDir = (byte) datas[2];
                this.sprite.initSprite(spriteIds[type - 20], false);
                this.sprite.setAction((byte) datas[1], (byte) 0, true);
                break;
        }
    }

    /**
     * Frees every buffer and drops params; update calls it right after stop on the final tick, so
     * later update and render calls return early on the cleared flags. Each slot must be non-null,
     * and every init case fills all slots it allocates. The sprite field is not touched.
     */
    public void release() {
        if (images != null) {
            for (int i = 0; i < images.length; i++) {
                images[i].release();
                images[i] = null;
            }
            images = null;
        }
        if (params != null) {
            params = null;
        }
    }

    /**
     * Both flags are needed: update runs only while action is set, and render only while visible
     * (and the inherited screen flag) is set.
     */
    public void start() {
        setAction(true);
        setVisible(true);
    }

    /**
     * Clearing both flags makes update return false and render skip on later calls; buffers stay
     * allocated until release.
     */
    public void stop() {
        setAction(false);
        setVisible(false);
    }

    /**
     * Changes only the type code; flags and buffers stay as they are, and isEnd and isAction then
     * match only EFFECT_NO.
     */
    public void noEffect() {
        type = EFFECT_NO;
    }

    /**
     * True only when the effect has this type code and the inherited flag action is false. The
     * type stays set after update stops the effect, so this reports completion.
     */
    public boolean isEnd(byte type) {
        if (this.type == type) {
            if (!action) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counterpart of isEnd: true while the effect with this type code is still running.
     */
    public boolean isAction(byte type) {
        if (this.type == type) {
            if (action) {
                return true;
            }
        }
        return false;
    }

    /**
     * Frame queries go to the sprite, so they reflect the animation only for sprite-branch type
     * codes.
     */
    public boolean isEndFrame() {
        return sprite.isEndFrame();
    }

    public boolean isCheckFrame(int index) {
        return sprite.isCheckFrame(index);
    }

    /**
     * Advances one tick and returns true while running. It returns false when not started, or on
     * the call that finds the counter at its limit, after stop and release. Example for the
     * counter types: params[0] = 0 and params[1] = 5 give five true calls, and the sixth ends the
     * effect.
     */
    public boolean update() {
        if (!action)
            return false;
        switch (type) {
            case EFFECT_EVOLVE:
                // Three phases by params[1] out of params[2]: the first fifth pulses images[0],
                // the middle three fifths alternate frames, the rest pulses images[1]. Example
                // with params[2] = 10: ticks 0-1, 2-7 and 8-10.
                if (params[1] < params[2] / 5) {
                    images[2] = images[0].copy();
                    // Each tick starts from a fresh copy, so edits never compound; odd ticks apply
                    // scale 6 with reLightContrast(5, 1), even ticks only reLightContrast(2, 1).
                    if (params[1] % 2 == 1) {
                        images[2]=CWAImageUtil.scale(images[2], 6);
                        images[2] = CWAImageUtil.reLightContrast(images[2], 5, 1);
                    } else {
                        images[2] = CWAImageUtil.reLightContrast(images[2], 2, 1);
                    }
                } else if (params[1] < 4 * params[2] / 5) {
                    // Ticks with remainder 1 or 2 mod 4 show images[0], remainders 0 and 3 show
                    // images[1], so the frames swap every two ticks.
                    if (params[1] % 4 == 1 || params[1] % 4 == 2) {
                        images[2] = images[0].copy();
                    } else {
                        images[2] = images[1].copy();
                    }
                    if (params[1] % 2 == 1) {
                        images[2] = CWAImageUtil.scale(images[2], 8);
                        images[2] = CWAImageUtil.reLightContrast(images[2], 8, 1);
                    } else {
                        images[2] =  CWAImageUtil.scale(images[2], 4);
                        images[2] = CWAImageUtil.reLightContrast(images[2], 4, 1);
                    }
                } else {
                    images[2] = images[1].copy();
                    if (params[1] % 2 == 1) {
                        images[2] = CWAImageUtil.scale(images[2], 6);
                        images[2] = CWAImageUtil.reLightContrast(images[2], 5, 1);
                    } else {
                        images[2] = CWAImageUtil.reLightContrast(images[2], 2, 1);
                    }
                }
                if (params[1] < params[2]) {
                    params[1]++;
                } else {
                    stop();
                    release();
                    return false;
                }
                break;
            case EFFECT_TEX:
                // Scrolls the texture 4 pixels per tick in the params[4] direction, saving the 4
                // rows or columns leaving one edge and writing them back on the opposite edge.
                switch (params[4]) {
                    case TEX_UP: {
                        int[] wrapped = new int[4];
                        for (int i = 0; i < images[1].w; i++) {
                            for (int j = 0; j < 4; j++) {
                                wrapped[j] = images[1].argb[i + j * images[1].w];
                            }
                            // Runs top to bottom so each source row j + 4 is read before its own
                            // turn to be overwritten.
                            for (int j = 0; j < images[1].h - 4; j++) {
                                images[1].argb[i + j * images[1].w] = images[1].argb[i + (j + 4) * images[1].w];
                            }
                            for (int j = 0; j < 4; j++) {
                                images[1].argb[i + (j + images[1].h - 4) * images[1].w] = wrapped[j];
                            }
                        }
                    }
                    break;
                    case TEX_DOWN: {
                        int[] wrapped = new int[4];
                        for (int i = 0; i < images[1].w; i++) {
                            for (int j = 0; j < 4; j++) {
                                wrapped[j] = images[1].argb[i + (images[1].h - 4 + j) * images[1].w];
                            }
                            // Runs bottom to top for the same reason: source row j - 4 is still
                            // unchanged when read.
                            for (int j = images[1].h - 1; j > 3; j--) {
                                images[1].argb[i + j * images[1].w] = images[1].argb[i + (j - 4) * images[1].w];
                            }
                            for (int j = 0; j < 4; j++) {
                                images[1].argb[i + j * images[1].w] = wrapped[j];
                            }
                        }
                    }
                    break;
                    case TEX_LEFT: {
                        int[] wrapped = new int[4];
                        // Rows are addressed with h as the stride; init makes this texture 16 by
                        // 16, so that equals the width.
                        for (int i = 0; i < images[1].h; i++) {
                            for (int j = 0; j < 4; j++) {
                                wrapped[j] = images[1].argb[i * images[1].h + j];
                            }
                            for (int j = 0; j < images[1].w - 4; j++) {
                                images[1].argb[i * images[1].h + j] = images[1].argb[i * images[1].h + j + 4];
                            }
                            for (int j = 0; j < 4; j++) {
                                images[1].argb[i * images[1].h + j + images[1].w - 4] = wrapped[j];
                            }
                        }
                    }
                    break;
                    case TEX_RIGHT: {
                        int[] wrapped = new int[4];
                        for (int i = 0; i < images[1].h; i++) {
                            for (int j = 0; j < 4; j++) {
                                wrapped[j] = images[1].argb[i * images[1].h + images[1].w - 4 + j];
                            }
                            for (int j = images[1].w - 1; j > 3; j--) {
                                images[1].argb[i * images[1].h + j] = images[1].argb[i * images[1].h + j - 4];
                            }
                            for (int j = 0; j < 4; j++) {
                                images[1].argb[i * images[1].h + j] = wrapped[j];
                            }
                        }
                    }
                    break;
                }
                // The textured frame is rebuilt from a fresh copy of images[0] each tick, so only
                // the current scroll offset shows.
                images[2] = images[0].copy();
                images[2] = CWAImageUtil.texture2D(images[2], images[1], (byte) params[3]);
                if (params[0] < params[1]) {
                    params[0]++;
                } else {
                    stop();
                    release();
                    return false;
                }
                break;
            case EFFECT_ILLUSION:
                break;
            case EFFECT_SCARE:
                break;
            case EFFECT_CONTORT:
                break;
            case EFFECT_WAVE:
                break;
            case EFFECT_MORALEUP:
                break;
            case EFFECT_SHOCK:
                if (params[0] < params[1]) {
                    params[0]++;
                } else {
                    stop();
                    release();
                    return false;
                }
                break;
            case EFFECT_SHAPE:
                // params[1] / params[3] is the tick length of a stage and params[2] the current
                // stage. Example: params[1] = 30 and params[3] = 3 give 10-tick stages; stage 1
                // applies its triple at ticks 0-9, tick 10 only moves to stage 2, and stage 2 runs
                // to tick 19.
                if (params[0] < params[1] / params[3] * params[2]) {
                    // With params[4] equal to 1, each tick restarts from images[0]; otherwise the
                    // scale, contrast and shift compound on images[1] every tick.
                    if(params[4]==1)
                        images[1] = images[0].copy();
                    // The triple for stage s starts at params[5 + 3(s - 1)]: scale, then x shift,
                    // then y shift.
                    images[1] = CWAImageUtil.scale(images[1], params[5 + (params[2] - 1) * 3]);
                    images[1] = CWAImageUtil.reLightContrast(images[1], 1, 50);
                    images[1].x += params[6 + (params[2] - 1) * 3];
                    images[1].y += params[7 + (params[2] - 1) * 3];
                } else {
                    params[2]++;
                }
                if (params[0] < params[1]) {
                    params[0]++;
                } else {
                    stop();
                    release();
                    return false;
                }
                break;
            case EFFECT_COLOR:
                if (params[0] < params[1]) {
                    params[0]++;
                } else {
                    stop();
                    release();
                    return false;
                }
                break;
            case EFFECT_APHA:
                if (params[0] < params[1]) {
                    params[0]++;
                } else {
                    stop();
                    release();
                    return false;
                }
                break;
            case EFFECT_SMEAR1:
            case EFFECT_SMERA4:
            case EFFECT_SMEAR2:
            case EFFECT_SMEAR3:
            case EFFECT_COLOR1:
                // Two-level counter: params[2] counts ticks within a step up to params[3], then
                // resets while params[0] moves to the next step, and the effect ends when
                // params[0] reaches params[1]. Example from zeros: params[3] = 2 and params[1] = 4
                // give 3 ticks per step, and the twelfth call returns false.
                if (params[2] < params[3]) {
                    params[2]++;
                } else {
                    params[2] = 0;
                    params[0]++;
                    if (params[0] >= params[1]) {
                        params[0] = 0;
                        stop();
                        release();
                        return false;
                    }
                }
                break;
            case EFFECT_APHA1:
                if (params[0] < params[1]) {
                    params[0]++;
                } else {
                    stop();
                    release();
                    return false;
                }
                break;
            case EFFECT_COLOR3:
                if (params[0] < params[1]) {
                    params[0]++;
                } else {
                    stop();
                    release();
                    return false;
                }
                break;
            default:
                // Sprite branch: the CWASprite advances its own animation, and nothing on this
                // path calls stop.
                sprite.updateAction();
        }
        return true;
    }

    /**
     * Screen position is the actor position minus the camera plus each buffer's own x and y;
     * drawRGB with processAlpha true blends the ARGB pixels.
     */
    public void render(Graphics g, int cameraX, int cameraY) {
        // Draws nothing unless both inherited flags visible and screen are set.
        if (!visible)
            return;
        if (!screen)
            return;
        switch (type) {
            case EFFECT_EVOLVE:
                g.drawRGB(images[2].argb, 0, images[2].w, actorX - cameraX + images[2].x, actorY - cameraY + images[2].y, images[2].w, images[2].h, true);
                break;
            case EFFECT_TEX:
                g.drawRGB(images[2].argb, 0, images[2].w, actorX - cameraX + images[2].x, actorY - cameraY + images[2].y, images[2].w, images[2].h, true);
                break;
            case EFFECT_ILLUSION:
                break;
            case EFFECT_SCARE:
                break;
            case EFFECT_CONTORT:
                break;
            case EFFECT_WAVE:
                break;
            case EFFECT_MORALEUP:
                break;
            case EFFECT_SHOCK:
                // Shows the shrunken image for params[2] ticks, then the full frame for params[2]
                // ticks, and so on. The small copy sits at images[0]'s origin plus offsetX and
                // offsetY. Example: params[2] = 3 shows it at ticks 0-2 and 6-8.
                if(params[0] / params[2] % 2 == 0)
                    g.drawRGB(images[1].argb, 0, images[1].w, actorX - cameraX + images[0].x + offsetX, actorY - cameraY + images[0].y + offsetY, images[1].w, images[1].h, true);
                else g.drawRGB(images[0].argb, 0, images[0].w, actorX - cameraX + images[0].x , actorY - cameraY + images[0].y , images[0].w, images[0].h, true);
                break;
            case EFFECT_SHAPE:
                g.drawRGB(images[1].argb, 0, images[1].w, actorX - cameraX + images[1].x, actorY - cameraY + images[1].y, images[1].w, images[1].h, true);
                break;
            case EFFECT_COLOR:
            case EFFECT_APHA:
                // The base frame is always drawn; the overlay images[1] is added in alternating
                // periods of params[2] ticks.
                g.drawRGB(images[0].argb, 0, images[0].w, actorX - cameraX + images[0].x, actorY - cameraY + images[0].y, images[0].w, images[0].h, true);
                if(params[0] / params[2] % 2 == 0){
                    g.drawRGB(images[1].argb, 0, images[1].w, actorX - cameraX + images[1].x, actorY - cameraY + images[1].y, images[1].w, images[1].h, true);
                }
                break;
            case EFFECT_SMEAR1:
            case EFFECT_SMERA4:
                g.setColor(0xff00ff);
                // Only images 1..n-1 are drawn. Each step params[0] owns n - 1 (dx, dy) pairs
                // after params[4], and faceDir 1 mirrors dx; * binds tighter than <<, so the
                // product is shifted. Example: n = 3 at step 2 reads params[12..13] for image 1
                // and params[14..15] for image 2.
                for (int i = 1; i < images.length; i++) {
                    if (faceDir == 1)
                        g.drawRGB(images[i].argb, 0, images[i].w, actorX - cameraX + images[i].x - params[4 + (params[0] * (images.length - 1) << 1) + ((i - 1) << 1)], actorY - cameraY + images[i].y + params[4 + (params[0] * (images.length - 1) << 1) + ((i - 1) << 1) + 1], images[i].w, images[i].h, true);
                    else
                        g.drawRGB(images[i].argb, 0, images[i].w, actorX - cameraX + images[i].x + params[4 + (params[0] * (images.length - 1) << 1) + ((i - 1) << 1)], actorY - cameraY + images[i].y + params[4 + (params[0] * (images.length - 1) << 1) + ((i - 1) << 1) + 1], images[i].w, images[i].h, true);
                }
                break;
            case EFFECT_SMEAR2:
                // Two pair tables follow params[4]: the first has one pair per step and places
                // images[0]. The second starts params[1] pairs later and is added to that for
                // images[1], with x mirrored by faceDir 1 and its y subtracted. images[1] is drawn
                // first, so images[0] appears over it.
                if (faceDir == 1) {
                    g.drawRGB(images[1].argb, 0, images[1].w, actorX - cameraX + images[1].x - (params[4 + (params[1] << 1) + (params[0] << 1)] + params[4 + (params[0] << 1)]), actorY - cameraY + images[1].y - params[4 + (params[1] << 1) + (params[0] << 1) + 1] + params[4 + (params[0] << 1) + 1], images[1].w, images[1].h, true);
                    g.drawRGB(images[0].argb, 0, images[0].w, actorX - cameraX + images[0].x - params[4 + (params[0] << 1)], actorY - cameraY + images[0].y + params[4 + (params[0] << 1) + 1], images[0].w, images[0].h, true);
                } else {
                    g.drawRGB(images[1].argb, 0, images[1].w, actorX - cameraX + images[1].x + params[4 + (params[1] << 1) + (params[0] << 1)] + params[4 + (params[0] << 1)], actorY - cameraY + images[1].y - params[4 + (params[1] << 1) + (params[0] << 1) + 1] + params[4 + (params[0] << 1) + 1], images[1].w, images[1].h, true);
                    g.drawRGB(images[0].argb, 0, images[0].w, actorX - cameraX + images[0].x + params[4 + (params[0] << 1)], actorY - cameraY + images[0].y + params[4 + (params[0] << 1) + 1], images[0].w, images[0].h, true);
                }
                break;
            case EFFECT_SMEAR3:
                // Each step owns n pairs, one per image including images[0], so step s reads from
                // params[4 + 2ns].
                for (int i = 0; i < images.length; i++) {
                    if (faceDir == 1)
                        g.drawRGB(images[i].argb, 0, images[i].w, actorX - cameraX + images[i].x - params[4 + (params[0] * images.length << 1) + (i << 1)], actorY - cameraY + images[i].y + params[4 + (params[0] * images.length << 1) + (i << 1) + 1], images[i].w, images[i].h, true);
                    else
                        g.drawRGB(images[i].argb, 0, images[i].w, actorX - cameraX + images[i].x + params[4 + (params[0] * images.length << 1) + (i << 1)], actorY - cameraY + images[i].y + params[4 + (params[0] * images.length << 1) + (i << 1) + 1], images[i].w, images[i].h, true);
                }
                break;
            case EFFECT_COLOR1:
                // Each step is a triple after params[4]: image index, dx (mirrored when faceDir is
                // 1) and dy; only that one image is drawn. Example: step 2 reads params[10..12].
                int index = 4 + params[0] * 3;
                if (faceDir == 1)
                    g.drawRGB(images[params[index]].argb, 0, images[params[index]].w, actorX - cameraX + images[params[index]].x - params[index + 1], actorY - cameraY + images[params[index]].y + params[index + 2], images[params[index]].w, images[params[index]].h, true);
                else
                    g.drawRGB(images[params[index]].argb, 0, images[params[index]].w, actorX - cameraX + images[params[index]].x + params[index + 1], actorY - cameraY + images[params[index]].y + params[index + 2], images[params[index]].w, images[params[index]].h, true);
                break;
            case EFFECT_APHA1:
                // Fades the frame inside render: for each of params[2] bands of params[1] rows,
                // the first params[0] rows get alpha 0, and pixels exactly 0x000000 or 0xffffff
                // are skipped. Changes persist in images[0]. Example: 40 rows in 4 bands at tick 3
                // clears rows 0-2, 10-12, 20-22 and 30-32.
                for (int i = 0; i < params[2]; i++) {
                    for (int j = 0; j < images[0].w * params[0]; j++) {
                        if (images[0].argb[i * params[1] * images[0].w + j] == 0x000000 || images[0].argb[i * params[1] * images[0].w + j] == 0xffffff)
                            continue;
                        images[0].argb[i * params[1] * images[0].w + j] = 0x00ffffff & images[0].argb[i * params[1] * images[0].w + j];
                    }
                }
                g.drawRGB(images[0].argb, 0, images[0].w, actorX - cameraX + images[0].x, actorY - cameraY + images[0].y, images[0].w, images[0].h, true);
                break;
            case EFFECT_COLOR3:
                // Both buffers are shifted down by params[3]; the overlay flashes as in
                // EFFECT_COLOR.
                g.drawRGB(images[0].argb, 0, images[0].w, actorX - cameraX + images[0].x, actorY - cameraY + images[0].y+params[3], images[0].w, images[0].h, true);
                if(params[0] / params[2] % 2 == 0){
                    g.drawRGB(images[1].argb, 0, images[1].w, actorX - cameraX + images[1].x, actorY - cameraY + images[1].y+params[3], images[1].w, images[1].h, true);
                }
                break;
            default: {
                // Draws at actorX and actorY as given, without subtracting the camera, with
                // faceDir as the facing.
                sprite.drawSprite(g,actorX,actorY, faceDir);
            }
            break;
        }
    }
}
