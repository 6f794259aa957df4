/*
 * Drives full-screen transitions and overlays for the game: fades, a widening circular reveal,
 * feathered grid wipes, battle-entry sweeps, flashes, camera shake, letterbox bars, shutters,
 * image fades and a star field. init(backColor, tranType) puts each effect into one of three
 * independent slots: screenType, screenOpen for the bars, or screenMenu for the menu cartoon.
 * Callers then run update() and render(Graphics) every frame, and both return at once while all
 * three slots are -1. A drawing helper returns true when its effect ends; render stores that in
 * isScreenOver for callers to poll, and release() then drops the pixel buffers. The scripted
 * battle-NPC and menu-cartoon sequences share the static frameSequences table: count is the row,
 * frameIndex the column, and one value goes to GameUI per update.
 */
package MIDENIA.cwaEX;

import MIDENIA.CWACommon;
import MIDENIA.CWATools;
import MIDENIA.cwabase2d.CWACamera;
import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.RENBEVOManager;

import game.GameBattle;
import game.GameEvent;
import game.GameUI;
import game.GameWorld;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CWAScreenChange {
    /**
     * Created on first use by getInstance and shared by every caller.
     */
    private static CWAScreenChange instance;
    /**
     * Effect codes for init: SCREEN_OPEN and SCREEN_CLOSE go to screenOpen, SCREEN_MENU_CARTOON
     * goes to screenMenu, and every other code goes to screenType.
     */
    public static final byte SCREEN_ALPHA = 0;
    public static final byte SCREEN_ALPHA_ON = 1;
    public static final byte SCREEN_ALPHA_OFF = 2;
    public static final byte SCREEN_ROUND_OFF = 3;

    public static final byte SCREEN_GRID_OFF = 4;
    public static final byte SCREEN_GRID_ON = 5;
    public static final byte SCREEN_BATTLE_FIELD_OFF = 6;
    public static final byte SCREEN_BATTLE_BOSS_OFF = 7;
    public static final byte SCREEN_BATTLE_NPC_OFF = 8;
    public static final byte SCREEN_BLACK = 9;
    public static final byte SCREEN_FLASH = 10;
    public static final byte SCREEN_SHAKE = 11;
    public static final byte SCREEN_OPEN = 12;
    public static final byte SCREEN_CLOSE = 13;
    public static final byte SCREEN_IMAGE_ALPHA_ON = 14;
    public static final byte SCREEN_IMAGE_ALPHA_OFF = 15;
    public static final byte SCREEN_STAR = 16;
    public static final byte SCREEN_CIRCLE = 17;
    public static final byte SCREEN_MENU_CARTOON = 18;
    public static final byte SCREEN_SHUTTER_CLOSE = 19;
    public static final byte SCREEN_SHUTTER_OPEN = 20;

    /**
     * -1 means the slot is idle; render and update do nothing at all only when screenType,
     * screenOpen and screenMenu are all -1.
     */
    public int screenType = -1;
    /**
     * Set by the star init; drawStarBack and drawStar need 16 or more here and drawStar1 needs 17
     * or more.
     */
    public int screenStar = -1;
    public int screenOpen = -1;
    public int screenMenu = -1;
    /**
     * isScreenOver is cleared by init and set when an effect reports completion; isScreenOpen is
     * set once the letterbox bars reach their end.
     */
    public boolean isScreenOver = false;
    public boolean isScreenOpen = false;
    /**
     * Shared counter: the frame count for flash, circle and field sweeps, and the current row of
     * frameSequences for the NPC and menu sequences. countOpen runs from 0 up to openLength for
     * the bars.
     */
    public int count;
    public int countOpen;

    /**
     * Progress value whose meaning depends on the effect: a multiplier of step for the colour
     * fades, a raw alpha for the image fade, and a countdown from half the screen width for the
     * round reveal.
     */
    public int alpha_c = 0;
    /**
     * Half-width in pixels of the soft edge band of the round reveal.
     */
    public int shadow_h_width = 20;
    /**
     * Per-frame increment; init sets 17 for the colour fades, so 0..15 times 17 covers alpha
     * 0..255, and setImage overwrites it for image fades.
     */
    public int step = 5;
    /**
     * ARGB colour of the fades, where mostly only the low 24 bits are used. For SCREEN_CIRCLE the
     * same field is read as an index into arcColors, so it must be 0 or 1 there.
     */
    public int alphaColor = 0x88000000;
    /**
     * Pixel buffers are kept between frames and reallocated only when the required size changes;
     * release sets them back to null.
     */
    public int[] alphaArray = null;
    public int[] alphaArray1 = null;
    public int[] temp_alphaArray = null;
    public int[] finalColor = null;
    /**
     * Cell size in pixels of the grid wipe; grid_eclosion_width is the half-width of the feathered
     * band inside each cell.
     */
    public int grid_width = 16;
    public int grid_eclosion_width = 4;
    /**
     * Grows by 15 per grid frame; divided by grid_width, it decides how many distance rings around
     * the centre cell have started animating.
     */
    public int grid_whole_spread_c = 0;
    /**
     * One grid_width by grid_width ARGB tile per ring, rebuilt each frame while that ring
     * animates; grid_unit_spread_c holds each ring's own frame progress.
     */
    public int[][] grid_whole_color_plate;
    public int[] grid_unit_spread_c;
    /**
     * Number of horizontal bands that drawScreenALPHA splits the screen into, so each drawRGB call
     * needs only a band-sized buffer.
     */
    public int paint_num = 20;
    public int paint_method = 0;
    public int fieldType;
    public static RENBEVOManager _ui;
    public static GameUI _gui;
    /**
     * Rows of per-step values for the scripted sequences; filled from battleNpc.mid or by
     * setMenuCartoon, and set to null when the menu cartoon ends.
     */
    private static short[][] frameSequences = null;
    /**
     * Camera offset patterns picked by shakePattern; the offsets in each pattern add up to zero.
     */
    private short[][] shakeOffsets = {{-20, 20, 20, -20, -15, 15, -15, 15, -5, 5, -5, 5}, {-5, 5, 5, -5}, {-5, 10, -5}};
    private int shakeAxis = 0;
    private int shakePattern = 0;
    private int shakeRepeat = 0;
    private int shakeStep = 0;
    /**
     * Letterbox bar settings written by setBlackScreen.
     */
    private int openLength = 0;
    private int openStep = 0;
    private int openWidth;
    private int openTopHeight;
    private int openBottomHeight;
    /**
     * flashLength is the last count at which a flash frame is drawn; flashRate slows the
     * white/black cycle.
     */
    private int flashLength = 0;
    private int flashRate = 0;
    /**
     * The image for the image fade, its ARGB copy, and the screen point its centre is drawn at.
     */
    private Image sourceImage = null;
    private CWAImageARGB alphaImage = null;
    private int imageCenterX;
    private int imageCenterY;
    /**
     * Circle effect state: arcMode 0 grows the circle, 1 shrinks it, and any other value grows it
     * and then shrinks it back.
     */
    private int arcRadius = 0;
    private int arcMode = 0;
    private int arcX = 0;
    private int arcY = 0;
    /**
     * Fill colours for SCREEN_CIRCLE, chosen by alphaColor.
     */
    private int[] arcColors = {0xFFFFFF, 0x8B1704};
    /**
     * Shutter state: [0] cell size, [1] row count, [2] direction (-1 close, 1 open), [3] pattern
     * 0..7, [4] progress, which grows by 2 per draw.
     */
    private static int darkCols = 0;
    private static int[] darkParams = new int[5];
    /**
     * Effect object that runs the four stages of the boss battle transition.
     */
    private CWAEffect2D effect;
    /**
     * frameCount is the length of the current sequence row; frameIndex is the column within it, or
     * the stage 0..3 of the boss transition.
     */
    private int frameCount = 0;
    private int frameIndex = 0;

    public static byte[] manual = {0, 5, 3, 6, 2, 7, 1, 4};

    /**
     * Refreshes the _ui and _gui statics on every call, not only on first creation.
     */
    public static CWAScreenChange getInstance() {
        if (instance == null) {
            instance = new CWAScreenChange();
        }
        _ui = RENBEVOManager.getInstance();
        _gui = GameUI.getInstance();
        return instance;
    }

    /**
     * Must run before init with SCREEN_BATTLE_NPC_OFF, because that init calls setCurFrame, which
     * reads frameSequences[count].
     */
    public static void loadBattleNpc() {
        frameSequences = null;
        InputStream is = CWATools.getInputStream("/data/script/battleNpc.mid");
        frameSequences = CWATools.getShort2DArray(is);
    }

    public static void clearBattleNpc() {
        frameSequences = null;
    }

    /**
     * Draws in a fixed order: first the menu cartoon, then the screenType effect over it, then the
     * letterbox bars on top of both.
     */
    public void render(Graphics g) {
        if (screenType == -1 && screenOpen == -1 && screenMenu == -1) return;
        switch (screenMenu) {
            case SCREEN_MENU_CARTOON:
                _ui.draw(g);
                // Once count passes the last row, the menu sequence ends: the slot is cleared, the
                // table is dropped and the menu UI is closed.
                if (count >= frameSequences.length) {
                    count = 0;
                    screenMenu = -1;
                    isScreenOver = true;
                    frameSequences = null;
                    _ui.close("/data/ui/menu1.ui");
                    return;
                }
                break;
        }
        switch (screenType) {
            case SCREEN_ALPHA:
            case SCREEN_ALPHA_ON:
            case SCREEN_ALPHA_OFF:
                isScreenOver = drawScreenALPHA(g);
                break;
            case SCREEN_ROUND_OFF:
                isScreenOver = drawScreenChange(g);
                break;
            // After the grid reports it has finished, the next frame covers the screen with the
            // Graphics object's current colour and frees the slot.
            case SCREEN_GRID_OFF:
                if (isScreenOver) {
                    screenType = -1;
                    g.fillRect(0, 0, CWACommon.getWidth(), CWACommon.getHeight());
                } else {
                    isScreenOver = drawScreenGRID(g);
                }
                break;
            // SCREEN_GRID_ON keeps screenType after finishing, so later frames draw nothing for it
            // until another init.
            case SCREEN_GRID_ON:
                if (!isScreenOver) {
                    isScreenOver = drawScreenGRID(g);
                }
                break;
            case SCREEN_BATTLE_FIELD_OFF:
                if (isScreenOver) {
                    screenType = -1;
                    g.fillRect(0, 0, CWACommon.getWidth(), CWACommon.getHeight());
                } else {
                    isScreenOver = drawField(g);
                }
                break;
            case SCREEN_BATTLE_BOSS_OFF:
                if (effect != null) effect.render(g, 0, 0);
                break;
            // From the fifth row on, the battle background is drawn under the UI layer.
            case SCREEN_BATTLE_NPC_OFF:
                if (count >= 5) {
                    g.drawImage(GameBattle.getInstance().battleBackGround, 0, 0, Graphics.TOP | Graphics.LEFT);
                }
                _ui.draw(g);
                // The sequence ends when update has stepped count past the last row of
                // frameSequences.
                if (count >= frameSequences.length) {
                    count = 0;
                    screenType = -1;
                    isScreenOver = true;
                    _ui.close("/data/ui/npcEnemy.ui");
                    return;
                }
                break;
            case SCREEN_BLACK:
                // MIDP setColor uses only the RGB part, so the alpha byte of alphaColor has no
                // effect here.
                g.setColor(alphaColor);
                g.fillRect(0, 0, CWACommon.getWidth(), CWACommon.getHeight());
                break;
            case SCREEN_FLASH:
                if (count <= flashLength) {
                    // count % 3 is 0, 1 or 2, divided by flashRate + 1. With rate 0 the frames go
                    // white, black, scene; with rate 1 they go white, white, black; with rate 2 or
                    // more every frame is white.
                    if ((count % 3) / (flashRate + 1) == 0) {
                        g.setColor(0xffffff);
                        g.fillRect(0, 0, CWACommon.getWidth(), CWACommon.getHeight());
                    } else if ((count % 3) / (flashRate + 1) == 1) {
                        g.setColor(0);
                        g.fillRect(0, 0, CWACommon.getWidth(), CWACommon.getHeight());
                    }
                    count++;
                }
                break;
            case SCREEN_IMAGE_ALPHA_ON:
            case SCREEN_IMAGE_ALPHA_OFF:
                isScreenOver = drawAphaImg(g);
                break;
            case SCREEN_CIRCLE:
                // alphaColor is used as an index here, 0 or 1, not as a colour.
                g.setColor(arcColors[alphaColor]);
                fillArc(g, arcX, arcY, arcRadius);
                break;
            case SCREEN_SHUTTER_OPEN:
            case SCREEN_SHUTTER_CLOSE:
                isScreenOver = drawDark(g);
                break;
        }
        // OPEN shrinks the top and bottom bars from full height to nothing as countOpen rises, and
        // CLOSE grows them. For example, a top height of 40, openLength 20 and countOpen 10 give a
        // 20 px bar either way. openLength must be non-zero.
        switch (screenOpen) {
            case SCREEN_OPEN:
                g.setColor(0);
                g.fillRect(0, 0, openWidth, (openTopHeight) - (countOpen * openTopHeight / openLength));
                g.fillRect(0, CWACommon.getHeight() - (openBottomHeight) + (countOpen * openBottomHeight / openLength), openWidth, (openBottomHeight) - (countOpen * openBottomHeight / openLength));
                break;
            case SCREEN_CLOSE:
                g.setColor(0);
                g.fillRect(0, 0, openWidth, (countOpen * openTopHeight / openLength));
                g.fillRect(0, CWACommon.getHeight() - (countOpen * openBottomHeight / openLength), openWidth, (countOpen * openBottomHeight / openLength));
                break;
        }
    }

    /**
     * For the boss transition, the frame selects one of four effect stages: stage 0 builds the
     * effect and stages 1 to 3 re-initialise that same object. For every other type, it records
     * the length of row count so update can step through it.
     */
    public void setCurFrame(int frame) {
        frameIndex = frame;
        short enemyValue;
        switch (screenType) {
            case SCREEN_BATTLE_BOSS_OFF:
                // Column 17 of the first enemy's database row is passed into each stage's data.
                enemyValue = CWADataManager.DataBase[0][GameBattle.getInstance().getEnemyId(0)][17];
                switch (frameIndex) {
                    case 0:
                        // Stage 0 must run first, because stages 1 to 3 call init on the object it
                        // creates.
                        short[] data = {8, 118, 160, enemyValue, 0, 1, 0, 4, 0, 2, 1, 8, 0, -16, 10, 0, 0};
                        effect = new CWAEffect2D();
                        effect.init(data);
                        effect.setScreen(true);
                        effect.start();
                        break;
                    case 1:
                        short[] data1 = {17, 118, 160, enemyValue, 0, 1, 100, 255, 255, 255, 12, 0, 1, 1, 9};
                        effect.init(data1);
                        effect.start();
                        break;
                    case 2:
                        short[] data2 = {17, 118, 160, enemyValue, 0, 1, 255, 255, 255, 255, 15, 0, 1, 1, 13};
                        effect.init(data2);
                        effect.start();
                        break;
                    case 3:
                        short[] data3 = {9, 118, 160, enemyValue, 0, 1, 160, 255, 255, 255, 0, 4, 1};
                        effect.init(data3);
                        effect.start();
                        break;
                }
                break;
            default:
                // frameSequences must be loaded and count must be a valid row here.
                frameCount = frameSequences[count].length;
        }
    }

    public void update() {
        if (screenType == -1 && screenOpen == -1 && screenMenu == -1) return;
        switch (screenType) {
            // When the current effect stage reports it is done, the next stage starts; after stage
            // 3 the transition ends and the effect is dropped.
            case SCREEN_BATTLE_BOSS_OFF:
                if (effect != null) {
                    if (!effect.update()) {
                        frameIndex++;
                        if (frameIndex >= 4) {
                            isScreenOver = true;
                            screenType = -1;
                            count = 0;
                            effect = null;
                            return;
                        } else {
                            setCurFrame(frameIndex);
                        }
                    }
                }
                break;
            case SCREEN_BATTLE_NPC_OFF:
                // Each update sends one value of the current row to the GUI. The update that finds
                // the row used up sends nothing and moves to the next row, so a one-value row
                // takes two updates.
                if (frameIndex < frameCount) {
                    _gui.updateNpcEnemy(count, frameSequences[count][frameIndex]);
                    frameIndex++;
                } else {

                    count++;
                    if (count < frameSequences.length) {
                        setCurFrame(0);
                    }
                }
                _ui.update();
                break;
            case SCREEN_FLASH:
                // The flash ends on the first update after render has pushed count past
                // flashLength.
                if (count > flashLength) {
                    isScreenOver = true;
                    screenType = -1;
                    count = 0;
                }
                break;
            case SCREEN_SHAKE:
                // Runs pattern length times repeat steps, cycling through the pattern with the
                // modulo. For example, pattern 2 with repeat 2 gives 6 moves: -5, 10, -5, -5, 10,
                // -5. Axis 0 moves the camera in X and any other axis in Y. At the end the camera
                // type is set back to CAMERA_TARGET.
                if (shakeAxis == 0) {
                    if (shakeStep >= shakeOffsets[shakePattern].length * shakeRepeat) {
                        screenType = -1;
                        isScreenOver = true;
                        shakeStep = 0;
                        CWACamera.getInstance().type = CWACamera.CAMERA_TARGET;
                        return;
                    } else {
                        CWACamera.getInstance().moveX(shakeOffsets[shakePattern][shakeStep % shakeOffsets[shakePattern].length]);
                        shakeStep++;
                    }
                } else {
                    if (shakeStep >= shakeOffsets[shakePattern].length * shakeRepeat) {
                        screenType = -1;
                        isScreenOver = true;
                        shakeStep = 0;
                        CWACamera.getInstance().type = CWACamera.CAMERA_TARGET;
                        return;
                    } else {
                        CWACamera.getInstance().moveY(shakeOffsets[shakePattern][shakeStep % shakeOffsets[shakePattern].length]);
                        shakeStep++;
                    }
                }
                break;
            case SCREEN_CIRCLE:
                // count rises before the mode checks, so in the grow-then-shrink mode updates 1 to
                // 10 add 10 each, updates 11 to 20 take 10 each, and the 21st ends the effect with
                // the radius back where it started.
                count++;
                if (arcMode == 0) {
                    // Mode 0 reports completion once the radius reaches the distance from the
                    // centre to the bottom-right screen corner. It leaves screenType set, so the
                    // circle keeps being drawn and keeps growing.
                    if ((CWACommon.getWidth() - arcX) * (CWACommon.getWidth() - arcX) + (CWACommon.getHeight() - arcY) * (CWACommon.getHeight() - arcY)
                            < arcRadius * arcRadius) {
                        count = 0;
                        isScreenOver = true;
                    }
                    arcRadius += 10;
                } else if (arcMode == 1) {
                    arcRadius -=10;
                    if (arcRadius <= 0) {
                        count = 0;
                        screenType = -1;
                        isScreenOver = true;
                    }
                } else {
                    if (count <= 10) {
                        arcRadius += 10;
                    } else if (count > 10 && count <= 20) {
                        arcRadius -=10;
                    } else {
                        count = 0;
                        isScreenOver = true;
                        screenType = -1;
                    }
                }
                break;
        }
        switch (screenOpen) {
            case SCREEN_OPEN:
                // Example: openLength 20 with step 3 passes 20 on the seventh update, at 21. OPEN
                // then frees its slot, while CLOSE clamps at openLength and keeps its slot so the
                // full bars stay drawn.
                countOpen += openStep;
                if (countOpen > openLength) {
                    countOpen = 0;
                    isScreenOpen = true;
                    screenOpen = -1;
                }
                break;
            case SCREEN_CLOSE:
                countOpen += openStep;
                if (countOpen > openLength) {
                    countOpen = openLength;
                    isScreenOpen = true;

                }
                break;
        }
        switch (screenMenu) {
            case SCREEN_MENU_CARTOON:
                // Steps through the menu table the same way the NPC sequence does, sending values
                // to updateMenuCartoon.
                if (frameIndex < frameCount) {
                    _gui.updateMenuCartoon(count, frameSequences[count][frameIndex]);
                    frameIndex++;
                } else {

                    count++;
                    if (count < frameSequences.length) {
                        setCurFrame(0);
                    }
                }
                _ui.update();
                break;
        }
    }

    /**
     * For the first 10 calls, calls where count is 1, 4 or 7 flash white and the rest draw the
     * world. After that, black sweeps advance 15 px per call until count reaches the screen width,
     * and then one all-black frame returns true. Example with width 240: the sweeps go 10, 25, …
     * 235, and the call at 250 finishes.
     */
    public boolean drawField(Graphics g) {
        if (count < 10) {
            if (count % 3 == 1) {
                g.setColor(0xffffff);
                g.fillRect(0, 0, CWACommon.getWidth(), CWACommon.getHeight());
            } else {
                GameWorld.getInstance().backRender(g);
                GameWorld.getInstance().world.render(g);
            }
            count += 1;
        } else if (count >= CWACommon.getWidth()) {
            g.setColor(0);
            g.fillRect(0, 0, CWACommon.getWidth(), CWACommon.getHeight());
            return true;
        } else {
            switch (fieldType) {
                case 0:
                    g.setColor(0);
                    // Style 0: the top half fills from the left and the bottom half from the
                    // right, each led by five thinner strips spaced 15 px apart, with widths 12,
                    // 9, 6, 3 and 0.
                    g.fillRect(0, 0, count, CWACommon.getHalfHeight());
                    for(int i = 1;i<6;i++){
                        g.fillRect(count+i*15,0,15-i*3,CWACommon.getHalfHeight());
                    }
                    g.fillRect(CWACommon.getWidth() - count, CWACommon.getHalfHeight(), count, CWACommon.getHalfHeight());
                    for(int i = 1;i<6;i++){
                        g.fillRect( CWACommon.getWidth() - count-i*15,CWACommon.getHalfHeight(),15-i*3,CWACommon.getHalfHeight());
                    }
                    count += 15;
                    break;
                case 1:
                    g.setColor(0);
                    // Style 1: 10 px horizontal stripes grow alternately from the right and the
                    // left edge, starting from the right.
                    boolean side = false;
                    for (int i = 0; i < CWACommon.getHeight(); i += 10) {
                        if (side) {
                            g.fillRect(0, i, count, 10);
                            side = false;
                        } else {
                            g.fillRect(CWACommon.getWidth() - count, i, count, 10);
                            side = true;
                        }
                    }
                    count += 15;
                    break;
                case 2:
                    g.setColor(0);
                    // Style 2: 10 px vertical stripes grow alternately from the bottom and the
                    // top, still stopped by the width test above.
                    boolean side1 = false;
                    for (int i = 0; i < CWACommon.getWidth(); i += 10) {
                        if (side1) {
                            g.fillRect(i, 0, 10, count);
                            side1 = false;
                        } else {
                            g.fillRect(i, CWACommon.getHeight() - count, 10, count);
                            side1 = true;
                        }
                    }
                    count += 15;
                    break;
            }
        }
        return false;
    }

    public boolean drawScreenALPHA(Graphics g) {
        int alphaColor_no = alphaColor & 0xffffff;
        int fillColor = 0;
        boolean isOver = false;
        // SCREEN_ALPHA fills with alphaColor's own alpha and never finishes. ALPHA_ON starts
        // opaque and ALPHA_OFF starts clear. Once the next alpha would leave 0..255, alpha_c steps
        // back so the last valid value is drawn once more. Example with step 17: ON draws 255 down
        // to 0 over alpha_c 0..15 and ends at 16.
        if (screenType == SCREEN_ALPHA) {
            fillColor = alphaColor;
        } else if (screenType == SCREEN_ALPHA_ON) {
            if (255 - alpha_c * step < 0) {
                alpha_c--;
                isOver = true;
                screenType = -1;
            }
            fillColor = alphaColor_no | (255 - alpha_c * step) << 24;
        } else if (screenType == SCREEN_ALPHA_OFF) {
            if (alpha_c * step > 255) {
                alpha_c--;
                isOver = true;
            }
            fillColor = alphaColor_no | (alpha_c * step) << 24;
        }
        int paint_num = this.paint_num;
        int width = CWACommon.getWidth();
        // Adding 1 makes the bands cover the whole height despite integer division. Example:
        // height 320 and paint_num 20 give 17 px bands covering 340 px, and the excess is clipped.
        int height = CWACommon.getHeight() / paint_num + 1;
        int bandSize = width * height;
        if (alphaArray == null || alphaArray.length != bandSize) {
            alphaArray = new int[bandSize];
        }
        // The buffer holds one colour, so it is refilled only when its first entry differs from
        // this frame's colour.
        if (alphaArray[0] != fillColor) {
            for (int i = 0; i < alphaArray.length; i++) {
                alphaArray[i] = fillColor;
            }
        }
        for (int i = 0; i < paint_num; i++) {
            g.drawRGB(alphaArray, 0, width, 0, (i * height), width, height, true);
        }
        if (isOver) {
            release();
            return true;
        }
        alpha_c++;
        return false;
    }

    public boolean drawAphaImg(Graphics g) {
        boolean isOver = false;
        int aphla = 0;
        // OFF raises alpha by step from 0 and finishes at 255; ON lowers it from 255 and finishes
        // at 0. In both cases the finishing frame is still drawn before release.
        if (screenType == SCREEN_IMAGE_ALPHA_OFF) {
            aphla = alpha_c;
            if (aphla >= 255) {
                aphla = 255;
                alpha_c = aphla;
                isOver = true;
            }
        } else if (screenType == SCREEN_IMAGE_ALPHA_ON) {
            aphla = 255 - alpha_c;
            if (aphla <= 0) {
                aphla = 0;
                screenType = -1;
                isOver = true;
            }
        }
        if (alphaImage != null) {
            // The result of transparent replaces alphaImage, so each frame works on the image the
            // previous frame returned.
            alphaImage = CWAImageUtil.transparent(alphaImage, aphla);
            // The image is centred on imageCenterX/imageCenterY.
            g.drawRGB(alphaImage.argb, 0, alphaImage.w, imageCenterX - alphaImage.w / 2, imageCenterY - alphaImage.h / 2, alphaImage.w, alphaImage.h, true);
        }
        if (isOver) {
            screenType = -1;
            // release drops sourceImage but leaves alphaImage in place.
            release();
            return true;
        }
        alpha_c += step;
        return false;
    }

    /**
     * Treats alpha_c as a count of image rows, capped at the image height. In those rows, the
     * alpha byte of every pixel that is not exactly 0xFFFFFF or 0 is cleared. The revealed rows
     * grow by step per call, and the method always returns false.
     */
    public boolean drawAphaImage(Graphics g) {
        if (alpha_c >= alphaImage.h) {
            alpha_c = alphaImage.h;
        }
        for (int i = 0; i < (alpha_c * alphaImage.w); i++) {
            if (alphaImage.argb[i] != 0xFFFFFF && alphaImage.argb[i] != 0x0) {
                alphaImage.argb[i] &= 0xFFFFFF;
            }
        }
        g.drawRGB(alphaImage.argb, 0, alphaImage.w, imageCenterX - alphaImage.w / 2, imageCenterY - alphaImage.h / 2, alphaImage.w, alphaImage.h, true);
        alpha_c += step;
        return false;
    }

    /**
     * 方格擦除一个画面  开始是整个屏幕都是方格 然后 方格内孔径逐渐扩大
     *
     * @param g
     */
    public boolean drawScreenGRID(Graphics g) {
        int alphaColor_no = alphaColor & 0xffffff;
        int alpha = 0;
        int gec_width = grid_eclosion_width;
        // Example with grid_width 16 and grid_eclosion_width 4: gec_num = 255 / 9 = 28, size = 8,
        // gec_r = 1600 / 120 = 13 and gec_r_2 = 169.
        int gec_num = 255 / (2 * gec_width + 1);    // 羽化部分 ALPHA值的递增或递减系数
        int size = grid_width / 2;
        int gec_r = size * 200 / 120;       // 当前格子的半径长度（近似）
        int gec_r_2 = gec_r * gec_r;                // 当前格子的半径长度的平方

        // Example: after two frames the spread is 30, so 30 / 16 + 1 = 2 rings are active.
        int cols_max_num = (grid_whole_spread_c) / grid_width + 1;   // 当前需要计算的格子圈数
        int cols = CWACommon.getWidth() / grid_width;
        int rows = CWACommon.getHeight() / grid_width;
        int middle_cols = (cols >> 1);
        int middle_rows = (rows >> 1);
        int[] alpha_arr = new int[gec_r];          // 按半径存的色值

        // There is one ring per value of CWATools.sqrt on the squared distance from the middle
        // cell to the corner cell; rings further out are capped to this count below.
        if (grid_whole_color_plate == null) grid_whole_color_plate = new int[CWATools.sqrt(middle_cols * middle_cols + middle_rows * middle_rows, 0)][];

        if (grid_unit_spread_c == null)
            grid_unit_spread_c = new int[grid_whole_color_plate.length];

        if (cols_max_num > grid_whole_color_plate.length)
            cols_max_num = grid_whole_color_plate.length;

        for (int cols_index = 0; cols_index < cols_max_num; cols_index++) {
            if (grid_whole_color_plate[cols_index] == null)
                grid_whole_color_plate[cols_index] = new int[grid_width * grid_width];

            // A ring animates for gec_r + gec_width frames (17 in the example above), and its band
            // centre c_index moves outward one step per frame, starting at -gec_width.
            if (grid_unit_spread_c[cols_index] < gec_r + gec_width) {
                int c_index = -gec_width + grid_unit_spread_c[cols_index];
                for (int i = 0; i < alpha_arr.length; i++) {
                    // Outside the band the alpha is 0 for OFF, which leaves the outer part clear,
                    // and 255 for ON; inside the band it is the reverse. Within the band it ramps
                    // linearly around 0x7f. Example: at distance 4, OFF gives 127 - 4 * 28 = 15.
                    if (i - c_index > gec_width) {
                        alpha = screenType == SCREEN_GRID_OFF ? 0 : 255;
                    } else if (i - c_index < -gec_width) {
                        alpha = screenType == SCREEN_GRID_OFF ? 255 : 0;
                    } else if (screenType == SCREEN_GRID_OFF) {
                        alpha = 0x7f - (i - c_index) * gec_num;
                    } else if (screenType == SCREEN_GRID_ON) {
                        alpha = 0x7f + (i - c_index) * gec_num;
                    }
                    alpha_arr[i] = alphaColor_no | alpha << 24;
                }
                /**画格子**/
                int end = (c_index + gec_width) * gec_r_2 / (alpha_arr.length - 1);
                int start = (c_index - gec_width) * gec_r_2 / (alpha_arr.length - 1);
                if (start < 0) start = 0;

                for (int py = 0; py < grid_width; py++) {
                    int lenY_2 = ((py - size) * (py - size));
                    int cpy = py * grid_width;
                    for (int px = 0; px < grid_width; px++) {
                        int len_2 = (lenY_2 + ((px - size) * (px - size)));
                        int a_index = CWATools.sqrt(len_2, 1);
                        if (len_2 > end) {
                            // Pixels beyond the band get fixed transparent or opaque black, not
                            // alphaColor; only pixels inside the band use the ramp colours.
                            grid_whole_color_plate[cols_index][cpy + px] = screenType == SCREEN_GRID_OFF ? 0 : 0xff000000;
                        } else if (len_2 < start) {
                            grid_whole_color_plate[cols_index][cpy + px] = screenType == SCREEN_GRID_OFF ? 0xff000000 : 0;
                        } else {
                            grid_whole_color_plate[cols_index][cpy + px] = alpha_arr[a_index];
                        }
                    }
                }
                grid_unit_spread_c[cols_index] = grid_unit_spread_c[cols_index] + 1;
            }
        }

        // Any cell still animating clears this flag, so the effect finishes only when every ring
        // has completed.
        boolean isOver = true;

        g.setColor(alphaColor_no);
        for (int count_y = 0; count_y < rows; count_y++) {
            int lenY_2 = (count_y - middle_rows) * (count_y - middle_rows);
            for (int count_x = 0; count_x < cols; count_x++) {
                int len_2 = (lenY_2 + ((count_x - middle_cols) * (count_x - middle_cols)));
                int a_index = CWATools.sqrt(len_2, 1);

                // A null tile means its ring has not started. GRID_ON covers such cells in solid
                // colour and GRID_OFF leaves them alone; finished rings get the opposite treatment
                // below.
                if (grid_whole_color_plate[a_index] == null) {
                    if (screenType == SCREEN_GRID_ON) {
                        g.fillRect(count_x * grid_width, count_y * grid_width, grid_width, grid_width);
                    }
                } else if (grid_unit_spread_c[a_index] >= gec_r + gec_width) {
                    if (screenType == SCREEN_GRID_OFF) {
                        g.fillRect(count_x * grid_width, count_y * grid_width, grid_width, grid_width);
                    }
                } else {
                    isOver = false;
                    g.drawRGB(grid_whole_color_plate[a_index], 0, grid_width, count_x * grid_width, count_y * grid_width, grid_width, grid_width, true);

                }
            }
        }
        if (isOver) {
            release();
            return true;
        }
        grid_whole_spread_c += 15;
        return false;
    }

    /**
     * 按方向码把源数组变换到目标数组
     *
     * @param src        源
     * @param dest       目标
     * @param rows       源的列  (目标的行)
     * @param cols       源的行
     * @param formRotate 变换方式
     * @return 目标数组
     */
    public static int[] rotate(int[] src, int[] dest, int rows, int cols, byte formRotate) {
        // src is read as cols runs of rows values each, and dest must hold at least rows * cols
        // values. Example with rows 2 and cols 2 and src {a,b,c,d}: code 5 gives {c,a,d,b}, 3
        // gives {d,c,b,a}, 1 gives {c,d,a,b} and 2 gives {b,a,d,c}. Any other code leaves dest
        // unchanged.
        if (formRotate == 5) { // 顺时针旋转90度
            for (int sit = 0; sit < cols; sit++) {
                int srcStart = sit * rows;
                int desStart = -1 - sit;
                for (int i = 0, h = 1; i < rows; i++, h++) {
                    dest[h * cols + desStart] = src[srcStart + i];
                }
            }
        } else if (formRotate == 3) { // 旋转180度
            int last = rows * cols - 1;
            for (int sit = 0; sit < cols; sit++) {
                int srcStart = sit * rows;
                int desStart = last - sit * rows;
                for (int i = 0; i < rows; i++) {
                    dest[desStart - i] = src[srcStart + i];
                }
            }
        } else if (formRotate == 6) { // 逆时针旋转90度
            int last = rows - 1;
            for (int sit = 0; sit < cols; sit++) {
                int srcStart = sit * rows;
                int desStart = last * cols + sit;
                for (int i = 0; i < rows; i++) {
                    dest[desStart - i * cols] = src[srcStart + i];
                }
            }
        } else if (formRotate == 1) { // 上下翻转
            int last = cols - 1;
            for (int sit = 0; sit < cols; sit++) {
                int srcStart = sit * rows;
                int desStart = (last - sit) * rows;
                for (int i = 0; i < rows; i++) {
                    dest[desStart + i] = src[srcStart + i];
                }
            }
        } else if (formRotate == 2) { // 左右翻转
            int last = rows - 1;
            for (int sit = 0; sit < cols; sit++) {
                int srcStart = sit * rows;
                int desStart = srcStart + last;
                for (int i = 0; i < rows; i++) {
                    dest[desStart - i] = src[srcStart + i];
                }
            }
        }
        return dest;
    }

    public boolean drawScreenChange(Graphics g) {
        int width = CWACommon.getWidth();
        int height = CWACommon.getHeight();
        int alphaColor_no = alphaColor & 0xffffff;
        int h_width = shadow_h_width; //过渡效果的色块宽度
        // With the default half-width of 20, this is (255 / 20) / 2 = 6 alpha per pixel of
        // distance.
        int h_step = (255 / h_width) / 2; //alpha值色块步进，相邻的alpha值相差量
        int centerX = (width / 2);
        int centerY = (height / 2);
        // Example with width 240: centerX is 120 and len is 200. This radius exceeds the
        // half-diagonal of common screens, so the far edge of the fade can reach the corners.
        int len = centerX * 200 / 120;
        int len_2 = len * len;
        boolean isOver = false;
        if (finalColor == null) {
            finalColor = new int[len];
        }
        int alpha = 0;
        int length = centerX * centerY;

        // alpha_c falls 10 per frame from half the width, so the front moves 20 outward per frame.
        // Example: 200 + 20 - 240 = -20 on the first frame, and after 12 frames alpha_c reaches 0,
        // one more frame is drawn with the front at 222, and the effect ends.
        int curpoint = len + h_width - (alpha_c << 1);
        if (alpha_c <= 0) {
            isOver = true;
            alpha_c--;
            curpoint = len + h_width - (alpha_c << 1);
        }
        if (alphaArray == null || alphaArray.length != length) {
            alphaArray = new int[length];
        }
        if (temp_alphaArray == null || temp_alphaArray.length != length)
            temp_alphaArray = new int[length];

        for (int i = 0; i < finalColor.length; i++) {
            int distance = i - curpoint;
            // Pixels more than h_width past the front are opaque and those more than h_width
            // inside it are clear, so a clear disc widens from the centre.
            if (distance > h_width) {
                alpha = 255;
            } else if (distance < -h_width) {
                alpha = 0;
            } else {
                alpha = 0x7f + distance * h_step;
            }
            finalColor[i] = alphaColor_no | alpha << 24;
        }
        /**画原图**/
        int last = len - 1;
        // end and start scale the band edges into squared-distance units, so each pixel is
        // classified without a square root.
        int end = (curpoint + h_width) * len_2 / last;
        int startPoint = curpoint - h_width;
        if (startPoint < 0) startPoint = 0;
        int start = startPoint * len_2 / last;

        for (int py = 0; py < centerY; py++) {
            int lenY_2 = (py * py);
            int cpy = py * centerX;
            for (int px = 0; px < centerX; px++) {
                int len2 = (lenY_2 + (px * px));
                if (len2 > end) {
                    // Pixels past the band are set to opaque black (0xFF000000) whatever
                    // alphaColor is.
                    alphaArray[cpy + px] = -16777216;
                } else if (len2 < start) {
                    alphaArray[cpy + px] = 0;
                } else {
                    // The ramp index is proportional to the squared distance, from 0 at the centre
                    // to last at distance len.
                    alphaArray[cpy + px] = finalColor[last * len2 / len_2];
                }
            }
        }

        if (alphaArray != null) {
            // Only the bottom-right quarter is computed. Mirror code 2 fills the bottom-left
            // quarter, 3 the top-left and 1 the top-right. Each rotate output must be drawn before
            // the next call overwrites the shared temp buffer.
            g.drawRGB(alphaArray, 0, centerX, centerX, centerY, centerX, centerY, true);
            g.drawRGB(rotate(alphaArray, temp_alphaArray, centerX, centerY, (byte) 2), 0, centerX, 0, centerY, centerX, centerY, true);
            g.drawRGB(rotate(alphaArray, temp_alphaArray, centerX, centerY, (byte) 3), 0, centerX, 0, 0, centerX, centerY, true);
            g.drawRGB(rotate(alphaArray, temp_alphaArray, centerX, centerY, (byte) 1), 0, centerX, centerX, 0, centerX, centerY, true);
        }
        if (isOver) {
            release();
            return true;
        }
        alpha_c -= 10;
        return false;
    }

    /**
     * init
     */
    public void initScreen(int backColor) {
        // Resets the round-reveal progress and buffers like init does, but with a 10 px edge band
        // and without changing screenType.
        alpha_c = CWACommon.getHalfWidth();
        shadow_h_width = 10;
        alphaColor = backColor;
        alphaArray = null;
        temp_alphaArray = null;
        finalColor = null;
    }

    public byte alphaType = -1;
    private int srcX;
    private int srcY;
    private int alphaWidth;
    private int alphaHeight;
    private int holeHalfWidth;
    private int holeHalfHeight;
    private int prevSrcX;
    private int prevSrcY;


    /**
     * 设置
     */
    public void setAlphaType(byte type) {
        // Type -1 also drops the hole pixel array and the ARGB image.
        alphaType = type;
        if (type == -1) {
            alphaArray1 = null;
            alphaImage = null;
        }
    }

    /**
     * Stores the hole settings only; initSrc also needs alphaArray1 and alphaImage to be non-null
     * before it is called.
     */
    public void initAphaArc(byte type, int srcX, int srcY, int width, int height, int wx, int wy) {
        alphaType = type;
        setAlphaSrc(srcX, srcY);
        alphaWidth = width;
        alphaHeight = height;
        holeHalfWidth = wx;
        holeHalfHeight = wy;
    }


    public void initSrc() {
        // For SCREEN_ALPHA, each pixel at (i % alphaWidth, i / alphaWidth) within holeHalfWidth of
        // (srcX, srcY) keeps its RGB with alpha cleared, and every other pixel becomes opaque
        // black. Only holeHalfWidth is used, so the hole is round.
        if (alphaType == SCREEN_ALPHA) {
            for (int i = 0; i < alphaArray1.length; i++) {
                if (CWATools.distance(i % alphaWidth, i / alphaWidth, srcX, srcY) <= holeHalfWidth) {
                    alphaArray1[i] = alphaArray1[i] & 0x00ffffff;
                } else {
                    alphaArray1[i] = 0xff000000;
                }
            }
        }
        alphaImage.init(alphaArray1, alphaWidth, alphaHeight);
    }

    public void expandSrc() {
        if (alphaArray1 == null) {
            return;
        }
        // Rebuilds only when setAlphaSrc last moved the hole; prevSrcX and prevSrcY change only in
        // that method.
        if (prevSrcX == srcX && prevSrcY == srcY) {
            return;
        }
        initSrc();
    }

    public void setAlphaWH(int wx, int wy) {
        holeHalfWidth = wx;
        holeHalfHeight = wy;
    }

    /**
     * 变换孔径位置
     *
     * @param srcX
     * @param srcY
     */
    public void setAlphaSrc(int srcX, int srcY) {
        prevSrcX = this.srcX;
        prevSrcY = this.srcY;
        this.srcX = srcX;
        this.srcY = srcY;
    }


    public void drawAphaArc(Graphics g, int x, int y) {
        if (alphaType == -1 || alphaImage.argb == null) {
            return;
        }
        g.drawRGB(alphaImage.argb, 0, alphaImage.w, x, y, alphaImage.w, alphaImage.h, true);
    }

    /**
     * Fills black around a 2 * holeHalfWidth by 2 * holeHalfHeight window centred on (srcX - dx,
     * srcY - dy), as four rectangles above, left of, below and right of it.
     */
    public void drawSquare(Graphics g, int dx, int dy) {
        g.setColor(0);
        g.fillRect(0, 0, alphaWidth, srcY - holeHalfHeight - dy);
        g.fillRect(0, srcY - holeHalfHeight - dy, (srcX - holeHalfWidth - dx), holeHalfHeight << 1);
        g.fillRect(0, srcY + holeHalfHeight - dy, alphaWidth, (alphaHeight - (srcY + holeHalfHeight - dy)));
        g.fillRect(srcX + holeHalfWidth - dx, srcY - holeHalfHeight - dy, (alphaWidth - (srcX + holeHalfWidth - dx)), holeHalfHeight << 1);
    }

    /**
     * @param backColor    背景色
     * @param tranType      切换类型
     */
    public void init(int backColor, int tranType) {
        // alpha_c is reset for every type. Effects read settings from the setters below, so those
        // must run before init: setBlackScreen for bars, setFlashScreen, setArc, setShakeParam,
        // setImage, and loadBattleNpc for the NPC sequence.
        alpha_c = 0;
        this.alphaColor = backColor;
        if(tranType==SCREEN_OPEN||tranType==SCREEN_CLOSE){
            screenOpen = tranType;
            isScreenOpen = false;
        }else if(tranType==SCREEN_MENU_CARTOON){
            screenMenu = tranType;
        }else{
            screenType = tranType;
        }
        isScreenOver = false;
        // This switch reads screenType rather than tranType, so for bar or menu codes it reapplies
        // whatever screenType currently holds.
        switch (screenType) {
            case SCREEN_ALPHA:
                break;
            case SCREEN_ALPHA_ON:
            case SCREEN_ALPHA_OFF:
                // 17 * 15 = 255, so a colour fade draws 16 steps.
                step = 17;
                break;
            case SCREEN_ROUND_OFF:
                alpha_c = CWACommon.getHalfWidth();
                shadow_h_width = 20;
                break;

            case SCREEN_GRID_OFF:
                grid_whole_spread_c = 0;
                break;
            case SCREEN_GRID_ON:
                grid_whole_spread_c = 0;
                break;
            case SCREEN_BATTLE_FIELD_OFF:
                count = 0;
                // getRandom(3) gives one of the three sweep styles 0 to 2; any other value draws
                // nothing and only the final fill appears.
                fieldType = CWATools.getRandom(3);
                break;
            case SCREEN_BATTLE_BOSS_OFF:
                setCurFrame(0);
                break;
            case SCREEN_BATTLE_NPC_OFF:
                count = 0;
                _gui.initNpcEnemy(0);
                setCurFrame(0);
                break;
            case SCREEN_BLACK:
                break;
            case SCREEN_FLASH:
                count = 0;
                break;
            case SCREEN_IMAGE_ALPHA_ON:
            case SCREEN_IMAGE_ALPHA_OFF:

                break;
            case SCREEN_CIRCLE:
                count = 0;
                break;
            case SCREEN_SHUTTER_CLOSE:
                initDark(-1);
                break;
            case SCREEN_SHUTTER_OPEN:
                initDark(1);
                break;
        }
    }

    /**
     * 震屏参数
     *
     * @param axis   0 x轴方向,1  y 轴方向
     * @param shock  震动模式(shakeOffsets的下标)
     * @param amount 次数
     */
    public void setShakeParam(int axis, int shock, int amount) {
        // Puts the camera in CAMERA_RATE mode while shaking; update restores CAMERA_TARGET when
        // the steps run out.
        CWACamera.getInstance().type = CWACamera.CAMERA_RATE;
        shakeAxis = axis;
        shakePattern = shock;
        shakeRepeat = amount;
    }
    /**
     * 上下黑边
     *
     * @param openLength  动画总长度
     * @param openStep    动画的步进
     * @param openWidth   宽度
     * @param openTopSize 上黑边的 h
     * @param openBotSize 下黑边的 h
     */
    public void setBlackScreen(int openLength, int openStep, int openWidth, int openTopSize, int openBotSize) {
        // openLength is a divisor in render, so it must be non-zero.
        countOpen = 0;
        this.openLength = openLength;
        this.openStep=openStep;
        this.openWidth= openWidth;
        this.openTopHeight = openTopSize;
        this.openBottomHeight = openBotSize;
    }

    /**
     * 屏幕闪动
     *
     * @param recurrentSize 持续帧数
     * @param flashRate     闪动快慢系数
     */
    public void setFlashScreen(int recurrentSize,int flashRate) {
        // Flash frames are drawn for count 0..recurrentSize, which is recurrentSize + 1 frames.
        flashLength = recurrentSize;
        this.flashRate = flashRate;
    }

    /**
     * 屏幕效果
     *
     * @param mode   扩散或缩小
     * @param x      中心点
     * @param y      中心点
     * @param radius 半径
     */
    public void setArc(int mode, int x, int y, int radius) {
        arcMode = mode;
        arcX = x;
        arcY = y;
        arcRadius = radius;

    }
    /**
     * 图片效果
     *
     * @param spr  图片
     * @param step 图片的步进
     */
    public void setImage(String spr, int cx, int cy, int step) {
        // When GameEvent.isReCall is 1, the image passes through blackWhite before its ARGB data
        // is taken.
        if(GameEvent.isReCall == 1){
           sourceImage = CWATools.createImage("/data/tex/",spr);
           sourceImage = CWAImageUtil.blackWhite(sourceImage);
        }else{
               sourceImage = CWATools.createImage("/data/tex/",spr);
        }
         alphaImage = new CWAImageARGB();
         alphaImage = CWAImageUtil.getImageARGB(sourceImage, alphaImage);
         imageCenterX = cx;
         imageCenterY = cy;
         // The image fade reads this as its per-frame alpha change.
         this.step = step;
    }

    /**
     * Sets up the menu table, count and the first row's length. init with SCREEN_MENU_CARTOON then
     * turns the slot on.
     */
    public void setMenuCartoon() {
        count = 0;
        frameSequences = new short[][]{
                {7}, {8},{10},{12},{16},{18},{20},{20},{20},{20},{20},{20},{20},{20},{20},
                {20},{20},{20},{20},{20},{20},{20},{20},{20},{20},{20},
                {200,200,100,100,50,50,0,0},{38,38,39,39,40,40,41,41,42,42},{43,43,44,44,45,45,46,46,47,47,48}
        };
            _gui.initMenuCartoon();
            setCurFrame(0);
    }

    /**
     * 释放当前内存占用
     */
    public void release() {
        // alphaImage, alphaArray1 and the star data are not cleared here.
        alphaArray = null;
        temp_alphaArray = null;
        finalColor = null;
        grid_whole_color_plate = null;
        grid_unit_spread_c =null;
        sourceImage=null;
    }

    /**
     * Indexed by star kind, which resetStar sets to starImages.length - 1, -2, -3 or 0. With these
     * four rows, the star image list must hold three or four images.
     */
    private static final int[][] starSpeedRanges = {{1, 3}, {1, 4}, {2, 5}, {2, 6}};
    private byte starCount = 50;
    private Image[] starImages;
    private Image starBackground = null;
    /**
     * Each row holds: kind/image index, x, y, speed and a sideways drift from getSignedRandom(2).
     */
    private int[][] starData;
    private int starBoundX = 0;
    private int starBoundY = 0;
    private byte starDirection = 0;
    public static final byte DIR_UP = 0;
    public static final byte DIR_RUP = 1;
    public static final byte DIR_RIGHT = 2;
    public static final byte DIR_RDOWN = 3;
    public static final byte DIR_DOWN = 4;
    public static final byte DIR_LDOWN = 5;
    public static final byte DIR_LEFT = 6;
    public static final byte DIR_LUP = 7;

    /**
     * When isBack is set, drawStarBack also draws the stars, and backRender records that it did.
     */
    public boolean isBack = false;
    public boolean backRender = false;

    /**
     * 初始化星星背景
     *
     * @param effectId     特效ID(同时作为星星的左边界)
     * @param subSpriteNum 星星的上边界
     * @param count        星的数量
     * @param direction    飘动的方向0为上飘.1为向右上角飘动,2为向右飘动,3为向右下角飘动
     *                     4为向下飘动.5为向左下角飘动.6为向左飘动.7为向左上角飘动.
     * @param star_back    作为星背景的图片(可为null,为空时背景为黑色)
     * @param res          作为星的图片名
     */
    public void init(int effectId, int subSpriteNum, byte count, byte direction, Image star_back,
                     String[] res) {
        // screenStar is stored even when the method returns early. A growing circle (arcMode 0) is
        // left running and no stars are set up. Otherwise screenType is cleared, and effect ids
        // below 16 only switch the stars off.
        screenStar = effectId;

        if (screenType == CWAScreenChange.SCREEN_CIRCLE && arcMode == 0) {
            return;
        }
        screenType = -1;
        if (screenStar < 16) return;
        starCount = count;
        // The effect id doubles as the left bound below which drawStar respawns a star.
        starBoundX = effectId;
        starBoundY = subSpriteNum;
        starDirection = direction;
        starBackground = star_back;
        starImages = null;
        starImages = new Image[res.length];
        for (int i = 0; i < res.length; i++) {
            starImages[i] = CWATools.createImage("/data/tex/", res[i]);
        }
        starData = new int[count][5];
        for (int i = 0; i < count; i++) {
            resetStar(i);
        }
    }

    private void resetStar(int index) {
        int random;
        // Kind odds out of 100: 3 for the last image, 12 for the second-last, 35 for the
        // third-last and 50 for image 0.
        if ((random = CWATools.getRandom(100)) < 3) {
            starData[index][0] = starImages.length - 1;
        } else if (random < 15) {
            starData[index][0] = starImages.length - 2;
        } else if (random < 50) {
            starData[index][0] = starImages.length - 3;
        } else {
            starData[index][0] = 0;
        }
        starData[index][1] = CWATools.getRandom(CWACommon.getWidth());
        starData[index][2] = CWATools.getRandom(CWACommon.getHeight());
        // Speed is the range minimum plus getRandom(max - min); for kind 0 with {1, 3} that is 1 +
        // getRandom(2).
        starData[index][3] = CWATools.getRandom(starSpeedRanges[starData[index][0]][1] - starSpeedRanges[starData[index][0]][0])
                + starSpeedRanges[starData[index][0]][0];
        starData[index][4] = CWATools.getSignedRandom(2);
    }

    private void resetStarWide(int index) {
        int random;
        // Kind odds here are 5, 10, 35 and 50 out of 100.
        if ((random = CWATools.getRandom(100)) < 5) {
            starData[index][0] = starImages.length - 1;
        } else if (random < 15) {
            starData[index][0] = starImages.length - 2;
        } else if (random < 50) {
            starData[index][0] = starImages.length - 3;
        } else {
            starData[index][0] = 0;
        }
        starData[index][1] = CWATools.getRandom(CWACommon.getWidth());
        // Spawn height is kept below starBoundY. Kind 0 avoids the bottom 40 px unless x is
        // between 100 and 180, and kind 1 starts at least 20 px below the bound.
        if (starData[index][0] == 0) {
            if (starData[index][1] > 100 && starData[index][1] < 180) {
                starData[index][2] = starBoundY + CWATools.getRandom(CWACommon.getHeight() - starBoundY); // y
            } else {
                starData[index][2] = starBoundY + CWATools.getRandom(CWACommon.getHeight() - starBoundY - 40); // y
            }
        } else if (starData[index][0] == 1) {
            starData[index][2] = starBoundY + 20 + CWATools.getRandom(CWACommon.getHeight() - starBoundY - 20);
        } else {
            starData[index][2] = starBoundY + CWATools.getRandom(CWACommon.getHeight() - starBoundY);
        }
        // Here the range's first value is the random span and its second is the base; for kind 0
        // with {1, 3} that is getRandom(1) + 3.
        starData[index][3] = CWATools.getRandom(starSpeedRanges[starData[index][0]][0]) + starSpeedRanges[starData[index][0]][1];
        starData[index][4] = CWATools.getSignedRandom(2);
    }

    /**
     * 绘制背景 在角色和其他东西之前调用
     *
     * @param g 屏幕
     */
    public void drawStarBack(Graphics g) {
        if (screenStar < 16) return;
        if (starBackground == null) {
            g.setColor(0);
            g.fillRect(0, 0, CWACommon.getWidth(), CWACommon.getHeight());
        } else {
            int imageW = starBackground.getWidth();
            // Tiles the background in one row from the top, drawing only whole tiles that fit
            // within the screen width.
            for (int i = 0; i < CWACommon.getWidth() / imageW; i++) {
                g.drawImage(starBackground, i * imageW, 0, Graphics.LEFT | Graphics.TOP);
            }
        }
        backRender = false;
        if (!isBack) return;
        drawStar(g);
        backRender = true;
    }

    /**
     * 绘制星星
     *
     * @param g
     */
    public void drawStar(Graphics g) {
        if (screenStar < 16 && !backRender) return;
        for (int i = 0; i < starCount; i++) {
            // A star is drawn only while its top-left corner is inside the screen, but it is moved
            // every frame.
            if (starData[i][1] < CWACommon.getWidth() && starData[i][2] < CWACommon.getHeight()) {
                g.drawImage(starImages[starData[i][0]], starData[i][1], starData[i][2], Graphics.LEFT | Graphics.TOP);
            }
            switch (starDirection) {
                case DIR_UP:
                    starData[i][2] -= starData[i][3];
                    break;
                case DIR_RUP:
                    starData[i][1] += starData[i][3];
                    starData[i][2] -= starData[i][3];
                    break;
                case DIR_RIGHT:
                    starData[i][1] += starData[i][3];
                    break;
                case DIR_RDOWN:
                    starData[i][1] += starData[i][3];
                    starData[i][2] += starData[i][3];
                    break;
                case DIR_DOWN:
                    starData[i][2] += starData[i][3];
                    break;
                case DIR_LDOWN:
                    starData[i][1] -= starData[i][3];
                    starData[i][2] += starData[i][3];
                    break;
                case DIR_LEFT:
                    starData[i][1] -= starData[i][3];
                    break;
                case DIR_LUP:
                    starData[i][1] -= starData[i][3];
                    starData[i][2] -= starData[i][3];
                    break;
            }
            // Only the left and top bounds are tested, so only stars leaving that way are
            // respawned.
            if (starData[i][1] < starBoundX - starImages[starData[i][0]].getWidth() ||
                    starData[i][2] < starBoundY - starImages[starData[i][0]].getHeight()) {
                resetStar(i);
            }
        }
    }

    public void drawStar1(Graphics g) {
        if (screenStar < 17) return;
        // Clears the screen to black, then moves each star by its drift; only DIR_RUP adds the
        // diagonal speed.
        g.setColor(0);
        g.fillRect(0, 0, CWACommon.getWidth(), CWACommon.getHeight());
        for (int i = 0; i < starCount; i++) {
            if (starData[i][1] < CWACommon.getWidth() && starData[i][2] < CWACommon.getHeight()) {
                g.drawImage(starImages[starData[i][0]], starData[i][1], starData[i][2], Graphics.LEFT | Graphics.TOP);
            }
            starData[i][1] += starData[i][4];
            switch (starDirection) {
                case DIR_RUP:
                    starData[i][1] += starData[i][3];
                    starData[i][2] -= starData[i][3];
                    break;
            }
            // Each kind has its own top limit (40 px above the bound for kind 0, 20 for kind 1,
            // the bound itself for kind 2), and stars of any other kind are never respawned.
            if (starData[i][0] == 0) {
                if (starData[i][1] < starBoundX - starImages[starData[i][0]].getWidth() ||
                        starData[i][2] < starBoundY - 40 - starImages[starData[i][0]].getHeight()) {
                    resetStarWide(i);
                }
            } else if (starData[i][0] == 1) {
                if (starData[i][1] < starBoundX - starImages[starData[i][0]].getWidth() ||
                        starData[i][2] < starBoundY - 20 - starImages[starData[i][0]].getHeight()) {
                    resetStarWide(i);
                }
            } else if (starData[i][0] == 2) {
                if (starData[i][1] < starBoundX - starImages[starData[i][0]].getWidth() ||
                        starData[i][2] < starBoundY - starImages[starData[i][0]].getHeight()) {
                    resetStarWide(i);
                }
            }
        }
    }

    public void fillArc(Graphics g, int x, int y, int r) {
        // Draws a full 360-degree filled circle of radius r centred at (x, y).
        g.fillArc(x - r, y - r, r << 1, r << 1, 0, 360);
    }

    private void initDark(final int dir) {
        darkParams[0] = 20;
        darkCols = CWACommon.getWidth() / darkParams[0];
        // The row count rounds up. Example: height 320 gives 319 / 20 + 1 = 16 rows, and height
        // 321 gives 17.
        darkParams[1] = ((CWACommon.getHeight() - 1) / darkParams[0] + 1);
        darkParams[2] = dir;
        // One of eight square-growth orders is picked at random with CWATools.getRandom(0, 7).
        darkParams[3] = CWATools.getRandom(0, 7);
        darkParams[4] = 0;
        isScreenOver = false;
    }

    public boolean drawDark(Graphics g) {
        g.setColor(alphaColor);
        int size = 0;
        for (int i = 0; i < darkCols; i++) {
            for (int j = 0; j < darkParams[1]; j++) {
                // Each cell's square starts at 0 when closing or at full size when opening.
                switch (darkParams[2]) {
                    case -1:
                        size = 0;
                        break;
                    case 1:
                        size = darkParams[0];
                        break;
                }
                // The square then grows or shrinks by the cell's position in the chosen order
                // minus the progress, and is clamped to 0..20. Example: closing with pattern 0,
                // row 3 at progress 10 gives (3 - 10) * -1 = 7, a 7 px square.
                switch (darkParams[3]) {
                    case 0://上
                        size += (j - darkParams[4]) * darkParams[2];
                        size = (size < 0) ? 0 : ((size > darkParams[0]) ? darkParams[0] : size);
                        break;
                    case 1://下
                        size += (darkParams[1] - j - darkParams[4]) * darkParams[2];
                        size = (size < 0) ? 0 : ((size > darkParams[0]) ? darkParams[0] : size);
                        break;
                    case 2://左
                        size += (i - darkParams[4]) * darkParams[2];
                        size = (size < 0) ? 0 : ((size > darkParams[0]) ? darkParams[0] : size);
                        break;
                    case 3://右
                        size += (8 - i - darkParams[4]) * darkParams[2];
                        size = (size < 0) ? 0 : ((size > darkParams[0]) ? darkParams[0] : size);
                        break;
                    case 4://左上
                        size += ((i + j) / 2 - darkParams[4]) * darkParams[2];
                        size = (size < 0) ? 0 : ((size > darkParams[0]) ? darkParams[0] : size);
                        break;
                    case 5://右上
                        size += (((8 - i + j) >> 1) - darkParams[4]) * darkParams[2];
                        size = (size < 0) ? 0 : ((size > darkParams[0]) ? darkParams[0] : size);
                        break;
                    case 6://左下
                        size += ((i + darkParams[1] - j) / 2 - darkParams[4]) * darkParams[2];
                        size = (size < 0) ? 0 : ((size > darkParams[0]) ? darkParams[0] : size);
                        break;
                    case 7://右下
                        size += (((8 - i + darkParams[1] - j) >> 1) - darkParams[4]) * darkParams[2];
                        size = (size < 0) ? 0 : ((size > darkParams[0]) ? darkParams[0] : size);
                        break;
                }
                // The square is centred in its 20 px cell; a 7 px square is offset (20 - 7) >> 1 =
                // 6.
                g.fillRect(darkParams[0] * i + ((darkParams[0] - size) >> 1), darkParams[0] * j + ((darkParams[0] - size) >> 1), size, size);
            }
        }
        darkParams[4] += 2;
        // Progress reaches 42 on the 21st call, which ends the effect. SCREEN_SHUTTER_OPEN frees
        // its slot, while SCREEN_SHUTTER_CLOSE keeps covering the whole screen on each later call.
        if ( darkParams[4] > 40) {
            if(screenType==SCREEN_SHUTTER_OPEN){
                screenType=-1;
            }
            if(screenType==SCREEN_SHUTTER_CLOSE){
               g.fillRect(0,0,CWACommon.getWidth(),CWACommon.getHeight());
            }
            return true;
        }
        return false;
    }
}
