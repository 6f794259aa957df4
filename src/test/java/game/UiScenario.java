package game;

import java.io.DataOutputStream;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Image;

import RENBEVO.CWAUIIFrames;
import RENBEVO.RENBEVOControl;
import RENBEVO.RENBEVOFonts;
import RENBEVO.RENBEVOGridInfo;
import RENBEVO.RENBEVOItemUIData;
import RENBEVO.RENBEVOManager;
import RENBEVO.RENBEVOSelectManager;
import RENBEVO.RENBEVOTable;

/** UI toolkit (RENBEVO) finds of issue 19, called directly without a running game. */
public class UiScenario {
	private static void check(boolean ok, String what) {
		if (!ok)
			throw new AssertionError(what);
	}

	/** A font whose glyphs start at the space and at U+4E00 skips a newline and an e-acute. */
	public static void font() throws Exception {
		// Written under target/test-classes so that it loads from the classpath as
		// /uitest_font.mid.
		DataOutputStream out = new DataOutputStream(new FileOutputStream("target/test-classes/uitest_font.mid"));
		// First block: count 2, the chars space and A, then a 24-byte length and 24 zero bytes of
		// glyph data.
		out.writeShort(2);
		out.write(new byte[] { ' ', 'A' });
		out.writeShort(24);
		out.write(new byte[24]);
		out.writeShort(2);
		// Second block: the chars are stored with the top bit flipped (U+4E00 and U+4E01),
		// followed by 48 zero bytes.
		out.writeShort(0x4E00 ^ 0x8000);
		out.writeShort(0x4E01 ^ 0x8000);
		out.writeShort(48);
		out.write(new byte[48]);
		out.close();
		RENBEVOFonts fonts = new RENBEVOFonts(12);
		fonts.LoadFonts("/uitest_font.mid");
		Image image = Image.createImage(60, 12);
		// Newline and e-acute have no glyph; the test passes if drawing returns without throwing.
		// 20 is Graphics.TOP | Graphics.LEFT.
		fonts.drawString("A\nA\u00e9\u4e00", 0, 0, 20, 0xFFFFFF, image.getGraphics());
	}

	/** A sprite frame (type 3) given no sprite (id -1) updates as it renders: not at all. */
	public static void frame() {
		CWAUIIFrames frame = new CWAUIIFrames();
		frame.Type = 3;
		frame.setSprite(-1, false, (byte) 0);
		// Passes if update returns without throwing.
		frame.update();
	}

	/** A control shown again, then closed, and controls released, leave no key behind. */
	public static void keys() {
		RENBEVOManager ui = RENBEVOManager.getInstance();
		String tip = "/data/ui/taskTip.ui", dialog = "/data/ui/dialog.ui";
		ui.show(tip, -1, null);
		ui.show(dialog, -1, null);
		// Showing a control that is already shown must not add a second key for it.
		ui.show(dialog, -1, null);
		ui.show(tip, -1, null);
		ui.close(tip);
		ui.close(dialog);
		check(!ui.isContain(tip) && !ui.isContain(dialog) && ui.curKey() == null, "closed controls keep no key");
		ui.show(tip, -1, null);
		ui.release();
		check(!ui.isContain(tip) && ui.curKey() == null, "released controls keep no key");
	}

	/** The single-id overloads fill one item per id with a text and with item data. */
	public static void contents() {
		RENBEVOManager ui = RENBEVOManager.getInstance();
		ui.show("/data/ui/battleSkill.ui", -1, null);
		RENBEVOControl c = ui.getControl("/data/ui/battleSkill.ui");
		RENBEVOSelectManager m = c.GetRoot().UpDownManager;
		// Two ids fill two items; the descriptions are empty strings.
		m.SetDynamicContents(new int[] { 100, 101 }, new String[] { "a", "b" }, new String[] { "", "" }, c.GetRoot());
		check("b".equals(c.GetRefFromId(101).GetUiFrontData().Content), "text in item 101");
		RENBEVOItemUIData data = new RENBEVOItemUIData();
		m.SetDynamicContents(new int[] { 100 }, new RENBEVOItemUIData[] { data }, new String[] { "" }, c.GetRoot());
		check(c.GetRefFromId(100).GetUiFrontData() == data, "data in item 100");
	}

	/** A 3x4 table showing rows 2-3: a point in the first shown cell hits cell 6 (row 2, column 0). */
	public static void tableHit() {
		RENBEVOTable table = new RENBEVOTable();
		table.SetWidthGrid(10);
		table.SetHeightGrid(10);
		table.SetGapColumn(2);
		table.SetGapRow(2);
		table.SetNoColumns(3);
		table.SetNoRows(4);
		table.SetNoColumnsShow(3);
		table.SetNoRowsShow(2);
		// Each cell is 10 wide with a gap of 2, so (5, 5) falls in the first cell of the window:
		// row 2 times 3 columns plus column 0 gives 6.
		table.SetFirstRowIndex(2);
		check(table.GetItemIndex(5, 5) == 6, "cell 6, got " + table.GetItemIndex(5, 5));
	}

	/** Cells without a frame (as CreatTableInfo_Active/_unActive make them) clone, take an index and release. */
	public static void gridCells() {
		// Built without a frame, the cell's object index is -1.
		RENBEVOGridInfo cell = new RENBEVOGridInfo(0, 3, 0, 2);
		check(cell.Clone().GetObjectIndex() == -1, "an empty cell clones empty");
		cell.SetObjectIndex(5);
		check(cell.GetObjectIndex() == 5, "index set");
		// Releasing a default-built cell must not throw.
		new RENBEVOGridInfo().Release();
	}
}
