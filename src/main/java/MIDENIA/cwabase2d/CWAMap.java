/*
 * Loads a tile map and its image modules from resource files, then draws its layers into the
 * visible screen area. initMap reads the map header, calls loadMod to swap in the module images
 * and the table of source rectangles, and then fills mapData layer by layer. setScreen places the
 * view and update turns it into a first visible column and row plus visible counts. The draw
 * methods read those shared fields, so setScreen and update must run before drawMap. getMapTile
 * and isMapBorder answer lookups by pixel position.
 */
package MIDENIA.cwabase2d;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwaEX.CWAImageUtil;

import game.GameEvent;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 地图类，负责地图数据加载、地图渲染专用类
 */
public class CWAMap implements CWAGlobal{
	
	private static CWAMap instance;
	/**
	 * Builds the instance on the first call; the constructor is public, so other instances can
	 * still be made directly.
	 */
	public static CWAMap getInstance(){
		if (instance == null) instance = new CWAMap();
		return instance;
	}
	/** 翻转标记到绘制变换值的映射 */
	private static final int[] flipMap = {0x00, 0x05, 0x03, 0x06, 0x02, 0x04, 0x01, 0x07};
	/** 屏幕宽 */
	private int screenW = -1;
	/** 屏幕高 */
	private int screenH = -1;
	
	/**
	 * Sizes are counted in tiles; tileH is always copied from tileW, so tiles are square.
	 */
	private short cols = -1, rows = -1, tileW = -1, tileH = -1;
	
	private int mapId = -1;
	
	/**
	 * prevModId keeps the module that was loaded before the latest initMap, so loadMod can compare
	 * the old image list with the new one.
	 */
	private byte modId = -1, prevModId = -1;
	
	private Image []modImages = null;
	/** 左上角X坐标 */
	public int leftTopX, /** 左上角Y坐标 */ leftTopY;
	public int mapW, mapH;
	private int startCol, startRow;
	/** 可视列、行 */
	private int visibleCols,visibleRows;
	/** 地图层数 */
	private byte layerCount;

	/**
	 * Each row holds an index into modImages in [0], then the source x, y, width and height that
	 * are passed to drawRegion.
	 */
	private short [][]modData;
	/** 地图块数据 */
	public short[][][] mapData;
	/** 地图层种类 */
	private byte layerTypes[] = null;
	
    public  byte  type;

	public CWAMap() {
		this.screenH = CWACommon.getHeight();
		this.screenW = CWACommon.getWidth();
	}
	/**
	 * 地图资源删除
	 */
	public void clear(){
		// Needs modImages to be non-null, so it should only run after initMap has loaded a module.
		for (int i=0; i<modImages.length; i++) {
			modImages[i] = null;
		}
		modImages = null;
		for (int i=0; i<CWADataManager.modImageIndex[modId].length; i++) {
			CWAImageManager.releaseImg(CWADataManager.modImageIndex[modId][i]);
		}
		release();
	}
	
	/**
	 * 一般清理
	 */
	public void release(){
		mapData = null;
		layerTypes = null;
		modData = null;
	}

	/**
	 * 初始化地图数据
	 */
	public void initMap(int mapId){
		this.mapId = mapId;
		boolean byteCoords = false;
		try{
			DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream("/data/map/map_" +this.mapId + ".mid"));
			// A first byte of 1 means the column and row values that follow are stored as bytes
			// rather than shorts.
			byteCoords = dis.readByte() == 1;
			// The old module id has to be saved before modId is overwritten, because loadMod needs
			// both ids.
			prevModId = this.modId;
			modId = dis.readByte();

			loadMod();
			
			if (byteCoords) {
				cols = dis.readByte();
			} else {
				cols = dis.readShort();
			}
			if (byteCoords) {
				rows = dis.readByte();
			} else {
				rows = dis.readShort();
			}
			tileW = dis.readByte();
			tileH = tileW;

			mapW = cols*tileW;
			mapH = rows*tileH;

			layerCount = dis.readByte();
			layerTypes = new byte[layerCount];
			mapData = new short[layerCount][][];
			for (int layerIndex=0; layerIndex<layerCount; layerIndex++) {
				// The layer slot is read from the file rather than taken from the loop counter, so
				// layers can come in any order, but every index must be below layerCount.
				byte index = dis.readByte();
				layerTypes[index] = dis.readByte();
				short length = dis.readShort();
				if (layerTypes[index] == 0 || layerTypes[index] == 1) {
					mapData[index] = new short[cols][rows];
					for (int colIndex=0;colIndex<cols;colIndex++) {
						for (int rowIndex=0;rowIndex<rows;rowIndex++) {
							// Grid cells start as -1, so cells the file leaves out draw nothing.
							mapData[index][colIndex][rowIndex] = -1;
						}
					}
				} else {
					mapData[index] = new short[length][4];
				}
				for (int i=0;i<length;i++) {
					short colsIndex = 0;
					short rowsIndex = 0;
					if (byteCoords) {
						colsIndex = dis.readByte();
						rowsIndex = dis.readByte();
					} else {
						colsIndex = dis.readShort();
						rowsIndex = dis.readShort();
					}
					short value = dis.readShort();
					// For example, value 0x3005 is stored whole in a type 1 grid and as 5 in a
					// type 0 grid; in a free-placed layer it becomes entry 5 with flip 3.
					if (layerTypes[index] == 1) {
						mapData[index][colsIndex][rowsIndex] = value;
					} else if (layerTypes[index] == 0) {
						mapData[index][colsIndex][rowsIndex] = (short) (value&0x0fff);
					} else {
						mapData[index][i][1] = colsIndex;
						mapData[index][i][2] = rowsIndex;
						mapData[index][i][0] = (short) (value & 0x0fff);
						mapData[index][i][3] = (short) ((value & 0x7000) >> 12);						
					}						
				}
			}
			dis.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 加载组合模块数据 */
	private void loadMod() {
		if (modImages != null) {
			// When isReCall is non-zero, the old images are simply dropped without any call to the
			// image manager.
			if (GameEvent.isReCall != 0) {
				for (int i=0; i<modImages.length; i++) {
					if (modImages[i] != null) {
						modImages[i] = null;
					}
				}
				modImages = null;
			} else {
				// This walks the previous module's id list with modImages' indices. An image also
				// used by the new module goes through removeImg, and any other image goes through
				// releaseImg.
				for (int i=0; i<modImages.length; i++) {
					for (int j=0; j<CWADataManager.modImageIndex[modId].length;j++) {
						if (CWADataManager.modImageIndex[prevModId][i] == CWADataManager.modImageIndex[modId][j]) {
							CWAImageManager.removeImg(CWADataManager.modImageIndex[prevModId][i]);
							modImages[i] = null;
							break;
						} 
					}
					if (modImages[i] != null) {
						CWAImageManager.releaseImg(CWADataManager.modImageIndex[prevModId][i]);
						modImages[i] = null;
					}
				}
				modImages = null;
			}
		}
		modImages = new Image[CWADataManager.modImageIndex[modId].length];
		for(int i=0; i<modImages.length; i++) {
			// Only mode 1 loads grayscale copies; every other value loads the normal images.
			if (GameEvent.isReCall == 1) { 
				modImages[i] = CWAImageUtil.blackWhite(CWAImageManager.getImg(CWADataManager.modImageIndex[modId][i]));
			} else {
				modImages[i] = CWAImageManager.getImg(CWADataManager.modImageIndex[modId][i]);
			}
		}
		try {
			InputStream is = "".getClass().getResourceAsStream("/data/mod/mod_"+modId+".mid");
			DataInputStream dis = new DataInputStream(is);
			// The module file holds a short count, then one entry per module: a byte image index
			// followed by four shorts.
			short length = dis.readShort();
			modData = new short[length][5];
			for (int i=0;i<length ;i++ ) {
				modData[i][0] = dis.readByte();
				modData[i][1] = dis.readShort();
				modData[i][2] = dis.readShort();
				modData[i][3] = dis.readShort();
				modData[i][4] = dis.readShort();
			}
			dis.close();
			is.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 重新加载模块图片（1：黑白图，0：正常图） */
	public void reCallImage() {
		// In mode 1 each image is replaced by a grayscale copy. In any other mode all ids are
		// released first, and the second loop then fetches the normal images again.
		for (int i=0; i<modImages.length; i++) {
			if (GameEvent.isReCall == 1) {
				modImages[i] = CWAImageUtil.blackWhite(CWAImageManager.getImg(CWADataManager.modImageIndex[modId][i]));
				// The map already holds this image once, so the count taken here is handed back.
				CWAImageManager.removeImg(CWADataManager.modImageIndex[modId][i]);
			} else {
				CWAImageManager.releaseImg(CWADataManager.modImageIndex[modId][i]);
			}
		}
		for (int i=0; i<modImages.length; i++) {
			if (GameEvent.isReCall == 0) {
				modImages[i] = CWAImageManager.getImg(CWADataManager.modImageIndex[modId][i]);
			}
		}
	}

	/**
	 * 更新地图参数：当前屏幕内为 滚屏做准备
	 */
	public void update(){
		if (tileW == 0) {
			return;
		}
		// For example, with leftTopX 100, tileW 16 and screenW 240, startCol is 6 and visibleCols
		// is 16. With cols 20, 6+16 is at least 20, so visibleCols becomes 13, and the <= loops
		// then stop at column 19, the last one.
		startRow = leftTopY / tileH ;
		startCol = leftTopX / tileW ;

		visibleRows = screenH / tileH + 1;
		visibleCols = screenW / tileW + 1;
		if(startRow + visibleRows >= rows){
			visibleRows = rows -1 - startRow;
		}
		if(startCol + visibleCols >= cols){
			visibleCols = cols -1 - startCol;
		}
	}

	/**
	 * 引擎绘制地图接口
	 */
	public void drawMap(Graphics g,int layerId){
		// Types 2 to 4 all hold free-placed entries; any other type draws nothing.
		switch(layerTypes[layerId]){
		case 0:
			drawLayerColl(g, layerId);
			break;
		case 1:
			drawLayerGrid(g, layerId);
			break;
		case 2:
		case 3:
		case 4:
			drawLayerTile(g, layerId);
			break;
		}
	}

	/**
	 * 绘制碰撞层数据
	 */
	public void drawLayerColl(Graphics g,int layerId){
		// The loops use <= to draw the partly visible extra column and row. The offset
		// leftTopX%tileW shifts by the part of a tile that is scrolled off: with leftTopX 100 and
		// tileW 16, column 0 is drawn at x=-4.
		for (int i=0; i<=visibleCols;i++ ) {
			for (int j=0; j<=visibleRows;j++ ) {
				short index = mapData[layerId][startCol + i][startRow + j];
				if(index != -1){
					// Collision cells always draw from modImages[0] with no transform.
					g.drawRegion(modImages[0], modData[index][1], modData[index][2], 
							modData[index][3], modData[index][4], 0, i*tileW - leftTopX%tileW,j*tileH - leftTopY%tileH, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
	}

	/**
	 * 栅格地图绘制（格子可镜像）
	 */
	public void drawLayerGrid(Graphics g,int layerId){
		for (int i=0; i<=visibleCols;i++ ) {
			for (int j=0; j<=visibleRows;j++ ) {
				short index = mapData[layerId][startCol + i][startRow + j];
				if(index != -1){
					// The low 12 bits pick the module and bits 12 to 14 pick the flipMap
					// transform.
					short entry = (short) (index & 0x0fff);
					short flip = (short) flipMap[(index & 0x7000) >> 12];
					g.drawRegion(modImages[modData[entry][0]], modData[entry][1], modData[entry][2], 
							modData[entry][3], modData[entry][4], flip, i*tileW - leftTopX%tileW,j*tileH - leftTopY%tileH, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
	}

	/**
	 * 自由地图划法
	 */
	public void drawLayerTile(Graphics g,int layerId){
		for(int i=0;i<mapData[layerId].length;i++){
			// Entries with a negative row are skipped. CWATools.isCollide is given the entry's
			// position, its module's width and height, the visible tile rectangle and the flip
			// value, and only entries it accepts are drawn.
			if(mapData[layerId][i][2] >= 0 && CWATools.isCollide(mapData[layerId][i][1], mapData[layerId][i][2],
					modData[mapData[layerId][i][0]][3], modData[mapData[layerId][i][0]][4], startCol, startRow, visibleCols + 1, visibleRows + 1 ,
					mapData[layerId][i][3])){
				g.drawRegion(modImages[modData[mapData[layerId][i][0]][0]], modData[mapData[layerId][i][0]][1], modData[mapData[layerId][i][0]][2], 
						modData[mapData[layerId][i][0]][3],modData[mapData[layerId][i][0]][4], flipMap[mapData[layerId][i][3]], 
						(mapData[layerId][i][1] - startCol)*tileW - leftTopX%tileW,(mapData[layerId][i][2] - startRow)*tileH - leftTopY%tileH, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
	
	/**
	 * 设置屏幕左上角坐标（不超过地图边）
	 */
	public final void setScreen(int x,int y){
		// Centers the view on (x, y). The right and bottom clamps run first, so on a map smaller
		// than the screen the later clamp to 0 wins. With screenW 240 and a map 320 wide, x=300
		// gives 180, which is clamped to 80.
		leftTopX = x - screenW/2;
		leftTopY = y - screenH/2;
		if (leftTopX + screenW >= cols * tileW) {
			leftTopX = cols * tileW - screenW;
		}
		if (leftTopX <= 0) {
			leftTopX = 0;
		}
		
		if (leftTopY + screenH >= rows * tileH) {
			leftTopY = rows * tileH - screenH;
		}
		if (leftTopY <= 0) {
			leftTopY = 0;
		}
	}
	
	/**
	 * 获取地图层给定点索引值
	 */
	public byte getMapTile(int layerId, int x, int y) {
		// With no data loaded this returns (byte)0xFF, which is -1; the cast to byte keeps only
		// the low 8 bits of the stored value.
		if (mapData != null && mapData[layerId] != null) {
			int xx = x/tileW;
			int yy = y/tileH;
			if (isMapBorder(x, y)) {
				return (byte)0x01;
			}
			if (yy < 0) {
				yy = 0;
			}
			if (xx < 0) {
				xx = 0;
			}
			if (xx > cols) {
				xx = cols;
			}
			if (yy > rows) {
				yy = rows;
			}
			return (byte)mapData[layerId][xx][yy];
		} else {
			return (byte)0xFF;
		}
	}

	/**
	 * 判断是否超出边界
	 */
	public boolean isMapBorder(int x, int y) {
		// Coordinates exactly on 0, mapW or mapH also count as border.
		if (x <= 0 || x >= mapW || y <=0 || y >= mapH) {
			return true;
		}
		return false;
	}
}
