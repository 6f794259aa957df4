/*
 * Runs a debug console with two pages chosen from a menu. One page picks a scene and room, toggles
 * random battles and moves the player there; the other picks a pet entry and starts a battle.
 * update reads keys according to gamestate (0 menu, 1 scene page, 2 pet page), render draws the
 * matching page on a white strip, and setState switches pages. Confirming a choice hands control
 * to GameManager with an init-world or init-battle state.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.cwabase2d.CWADataManager;

import javax.microedition.lcdui.Graphics;

public class GameConsole extends CWACommon implements CWAGlobal{
	private static GameConsole instance = null;
	public StringBuffer keyContrl = null;
	public GameWorld gameWorld = GameWorld.getInstance();
	private GameBattle battle = GameBattle.getInstance();
	//场景房间最大值
	private int[] roomCounts = {2,7,8,8,13,7,2,13,7,8,15,29};
	/**
	 * Running totals of roomCounts, giving where each scene's first room sits in one flat list of
	 * room-name strings. Scene 2, room 3 reads string 384 + 9 + 3 = 396.
	 */
	private int[] sceneOffsets= {0,2,9,17,25,38,45,47,60,67,75,90};
	public static GameConsole getInstance(){
		if(instance == null)
			instance = new GameConsole();
		return instance;
	}
	public byte index = 0;
	//房间,场景，宠物
	public byte srIndex = 0,sceneIndex = 0,roomIndex = 0,petIndex = 0;
	/**
	 * Static, so the battle toggle keeps its value across instances; the scene page flips it when
	 * the third row is selected.
	 */
	public static boolean openBattle = true;
	public void update() {
		if (!listening)
			return;
		flushKeys();
		switch(gamestate){
		case 0:			
			if(isKeyDown(196640)){				
				// Key 196640 opens the page for the highlighted entry (0 scenes, 1 pets), and the
				// other two keys move the highlight.
				switch(index){
				case 0:
					setState((byte) 1);
					break;
				case 1:
					setState((byte) 2);
					break;
				default:
					break;
				}
				return;				
			}else if(isKeyDown(4100)){
				index = 0;
			}else if(isKeyDown(8448)){
				index = 1;
			}
			break;
		case 1:
			if(isKeyDown(16400)){					
				// Changing the row resets roomIndex, and the row stays clamped to 0..2.
				roomIndex = 0;
				srIndex--;	
				if(srIndex <= 0){				
					srIndex = 0;
					return;	
				}					
			}else if(isKeyDown(32832)){					
				roomIndex = 0;
				srIndex++;	
				if(srIndex > srNames.length - 1){					
					srIndex = (byte) (srNames.length - 1);
					return;	
				}					
			}else if(isKeyDown(4100)){	
				// What these keys do depends on the row: row 0 steps the scene and resets the
				// room, row 1 steps the room, and row 2 flips openBattle.
				if(srIndex == 0 ){
					roomIndex = 0;
					sceneIndex--;
					if(sceneIndex <= 0){
						sceneIndex = 0;
						return;
					}
				}else if(srIndex == 1){
					roomIndex--;
					if(roomIndex <= 0){
						roomIndex = 0;
						return;
					}
				}else if(srIndex == 2){//战斗开关
					openBattle = !openBattle;
					return;
				}				
			}else if(isKeyDown(8448)){	
				if(srIndex == 0 ){
					roomIndex = 0;
					sceneIndex++;
					// Clamped to the last scene, 11. The room resets to 0 because the new scene
					// may have fewer rooms.
					if(sceneIndex >= roomCounts.length - 1){
						sceneIndex = (byte) (roomCounts.length - 1);
						return;
					}
				}else if(srIndex == 1){
					roomIndex++;
					// Clamped to the scene's room count minus one, so scene 0, with two rooms,
					// stops at room 1.
					if(roomIndex >= roomCounts[sceneIndex] - 1){
						roomIndex = (byte) (roomCounts[sceneIndex] - 1);	
						return;
					}
				}else if(srIndex == 2){//战斗开关
					openBattle = !openBattle;
					return;
				}
			}else if(isKeyDown(196640)){				
				// Sets the scene and room and clears the door. It then places the player at the
				// scene's entry from playerPositions, with x at 2*scene and y after it, so scene 1
				// gives 198,198. Finally it releases the world and asks GameManager to rebuild it.
				gameWorld.sceneId = sceneIndex;
				gameWorld.roomId = roomIndex;
				GameWorld.getInstance().doorId = -1;
				GameWorld.isPlayer = true;
				isHaveSms = false;
				gameWorld.playerX = playerPositions[sceneIndex << 1];
				gameWorld.playerY = playerPositions[(sceneIndex << 1) + 1];
				gameWorld.release();
				GameManager.getInstance().setState(GAMESTATE_INIT_WORLD);
				return;				
			}else if(isKeyDown(1024)){				
				// Leaves the console and returns to the world without changes.
				GameManager.getInstance().setState(GAMESTATE_BACK_WORLD);
				return;				
			}
			break;
		case 2:
			if(isKeyDown(4100)){
				petIndex--;
				// Pet selection wraps: at 0 or below it jumps to the last index of DataBase[0],
				// and at that last index or beyond it goes back to 0.
				if(petIndex <= 0){
					petIndex = (byte) (CWADataManager.DataBase[0].length - 1);
					return;
				}
			}else if(isKeyDown(8448)){
				petIndex++;
				if(petIndex >= CWADataManager.DataBase[0].length - 1){
					petIndex = 0;
					return;
				}				
			}else if(isKeyDown(196640)){	
				// Clears the previous battle and has GameWorld check enemies before GameManager
				// switches to battle setup.
				battle.release();
				gameWorld.checkEnemy();
				GameManager.getInstance().setState(GAMESTATE_INIT_BATTLE);
				return;
			}
			break;
		}		
	}
	public void render(Graphics g) {	
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), 100);
		switch(gamestate){
		case 0:		
			// 16711680 is 0xFF0000, red, which marks the title and the selected entry. Anchor 17
			// is HCENTER|TOP and 20 is LEFT|TOP.
			g.setColor(16711680);
			g.drawString("控制台", getWidth() >> 1, 10, 17);
			g.setColor(0);
			for(int i = 0;i < tabNames.length;i++){
				if(index == i)
					g.setColor(16711680);
				else
					g.setColor(0);
				g.drawString(tabNames[i], 10, 30 + i * 20, 20);
			}
			break;
		case 1:
			g.setColor(16711680);
			g.drawString(tabNames[index], getWidth() >> 1, 10, 17);
			for(int i = 0;i < srNames.length;i++){
				if(srIndex == i)
					g.setColor(16711680);
				else
					g.setColor(0);
				g.drawString(srNames[i], 30 + i * 80, 30, 20);
			}
			g.setColor(0);
			g.drawString("场景: " + sceneIndex + "  " + sceneNames[sceneIndex], 10, 50, 20);
			// The room-name lookup uses sceneOffsets, so sceneIndex and roomIndex must stay within
			// roomCounts.
			g.drawString("房间: " + roomIndex + "  " + STR(384 + sceneOffsets[sceneIndex] + roomIndex) , 10, 70, 20);
			if(openBattle)
				g.drawString("能遇敌", 120, 70, 20);
			else
				g.drawString("不能遇敌", 120, 70, 20);
			break;
		case 2:
			g.setColor(16711680);
			g.drawString(tabNames[1], getWidth() >> 1, 10, 17);
			// Shows the string whose id is the first field of the pet's row in DataBase[0].
			g.drawString("当前宠物: " + petIndex + " 名称: " + STR(CWADataManager.DataBase[0][petIndex][0]), getWidth() >> 1, 30, 17);
			break;
		}
	}
	
	private String[] tabNames = {"1: 场景控制","2: 宠物控制"};
	private String[] srNames = {"选择场景","选择房间","遇敌调试"};
	//房间坐标
	private short[] playerPositions = {0,0,198,198,151,55,80,63,118,118,118,132,112,174,160,368,
			136,136,230,245,167,135,168,198};
	
	private String[] sceneNames = {"CG场景","村庄","碧水","原木","粘土","黑石","黑龙神殿",
			"天界","远古","道馆","神兽迷宫","室内"};

	public boolean init() {
		if (keyContrl == null) {
			keyContrl = new StringBuffer();
		}
		return true;
	}
	public void release() {
	}

	public void setState(byte gamestate) {
		prestate = this.gamestate;
		switch (gamestate) {
		case 1:			
			// The scene page opens on the world's current scene and room.
			sceneIndex = (byte) gameWorld.sceneId;
			roomIndex = (byte) gameWorld.roomId;
			break;
		}
		this.gamestate = gamestate;
	}
}
