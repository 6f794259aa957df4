package game;

import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import MIDENIA.CWACommon;
import MIDENIA.CWATools;
import MIDENIA.cwabase2d.CWAActor;
import MIDENIA.cwabase2d.CWARms;

/** Engine calls of issue 17, made directly on MIDENIA classes. */
public class EngineScenario {
	/** After a wrapped text box the whole screen can be drawn on again. */
	public static void clip() {
		// The screen matches the image size, so a full-screen clip is 240 x 320.
		CWACommon.setScreen((short) 240, (short) 320);
		Graphics g = Image.createImage(240, 320).getGraphics();
		CWATools.drawString(g, "text", 0, 10, 10, 12, 50, 20, Font.getDefaultFont(), true, 0, new int[2], 0,
				(byte) -1, null, (byte) 0, new boolean[2]);
		ok(g.getClipX() == 0 && g.getClipY() == 0 && g.getClipWidth() == 240 && g.getClipHeight() == 320,
				"clip is the full screen");
	}

	/** At speed 1 an actor reaches a point lying diagonally away. */
	public static void movePoint() {
		CWAActor actor = new CWAActor();
		int i = 0;
		// At most 20 calls; movePoint returning true ends the loop.
		while (i < 20 && !actor.movePoint(1, 5, 5))
			i++;
		ok(actor.actorX == 5 && actor.actorY == 5, "arrived at 5,5");
	}

	/** Saving into a record id the store does not hold throws instead of passing for saved. */
	public static void save() {
		CWARms rms = new CWARms("engine", 2);
		rms.setRecordID(5);
		try {
			rms.save(new ByteArrayOutputStream());
		} catch (RuntimeException e) {
			// The throw is the expected result.
			return;
		}
		ok(false, "failed save throws");
	}

	/** A text of 60 lines keeps its first 50. */
	public static void longText() {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < 60; i++)
			text.append("line ").append(i).append("#n");
		CWATools.getText(text.toString(), 12, 200, Font.getDefaultFont(), true, (byte) -1, null);
		// lineArray is static and is read after getText.
		ok(CWATools.lineArray.length == 50 && CWATools.lineArray[49].startsWith("line 49"), "first 50 lines");
	}

	/** Fails with what, unless good (no game runs here, so GameScenario.check does not apply). */
	private static void ok(boolean good, String what) {
		if (!good)
			throw new AssertionError(what);
	}
}
