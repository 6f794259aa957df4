/*
 * Plays a short scripted scene in which a sprite actor walks straight up or down a map, followed
 * by a camera, until it leaves the screen and cgOver is raised. init builds the scene and places
 * the actor through setDir. setState drives the phases: screen transitions for states 1 and 3, and
 * start for state 2. update moves the actor only while running, render draws the world, and
 * release drops every object and the shared instance.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.cwaEX.CWAScreenChange;
import MIDENIA.cwaEX.CWASprActor;
import MIDENIA.cwaEX.CWAWorld;
import MIDENIA.cwabase2d.CWACamera;
import MIDENIA.cwabase2d.CWAMap;

import javax.microedition.lcdui.Graphics;

public class GameCG extends CWACommon{
	private CWASprActor actor = null;
	private CWAWorld world = null;
	private static GameCG instance = null;
	private CWAMap map = null;
	private CWACamera camera = null;
	private boolean running = false;
	private byte dir = 0;
	public boolean cgOver = false;
	private int counter = 0;
	/**
	 * Creates the shared instance on first use; after release clears it, the next call builds a
	 * fresh one.
	 */
	public static GameCG getInstance() {
		if (instance == null) {
			instance = new GameCG();
		}
		return instance;
	}
	
	public GameCG(){
		camera = new CWACamera();
		map  = new CWAMap();
		world = new CWAWorld();
		actor = new CWASprActor();
	}
	public GameCG(CWASprActor actor){
		this.actor = actor;
	}
	
	public void start(){
		cgOver = false;
		running = true;
	}
	public void stop(){
		running = false;
	}
	/**
	 * Does nothing until start. Direction 0 ends the scene once the actor sits more than a screen
	 * height below the map's top edge, and direction 2 once it is above that edge. Any other
	 * direction never sets cgOver.
	 */
	public void update() {
		if(!running)
			return ;
		switch (dir) {
		case 0:	
			// Property 0, set to 5 in init, is the amount passed to move each frame.
			actor.move(actor.getProp((byte)0));
			if(actor.actorY - map.leftTopY > getHeight())
				cgOver = true;			
			break;
		case 2:		
			actor.move(actor.getProp((byte)0));
			if(actor.actorY - map.leftTopY < 0)
				cgOver = true;			
			break;
		}
		world.update();
	}

	public void render(Graphics g) {
		world.render(g);
	}

	public boolean init() {	
		// The property array must exist before setProp writes index 0.
		actor.baseProp = new short[3];	
		actor.setProp((byte)0, (short)5);	
		actor.initSprite(343, false);
		// Positions the actor and sets its action for the stored direction once its sprite is
		// loaded.
		setDir(dir);
		actor.start();
		world.addActor(actor);
		map.initMap(101);
		world.setMap(map);
		camera.setTargetCamera(actor, getWidth(), getHeight(), true);		
		world.setCamera(camera);
		world.update();
		return true;
	}

	public void release() {
		actor = null;
		world = null;
		instance = null;
		map = null;
		camera = null;
	}

	/**
	 * Direction 0 starts the actor 10 pixels below the top and direction 2 starts it 10 pixels
	 * above the bottom, both centred across the screen. Any other value leaves it at the top
	 * centre.
	 */
	public void setDir(byte dir){
		this.dir = dir;
		actor.setActorDir(dir);
		short x = (short) (getWidth() >> 1);
		short y = 0;
		switch (dir) {
		case 0:
			x = (short) (getWidth() >> 1);
			y = 10;
			break;
		case 2:
			x = (short) (getWidth() >> 1);
			y = (short) (getHeight() - 10);
			break; 
		}		
		actor.setPosition(x, y);
		actor.setAction(dir, (byte) -1, false);		
	}
	
	public void setState(byte gamestate) {
		// Keeps the old state in prestate. State 3 also clears cgOver so a finished scene is not
		// reported again.
		prestate = this.gamestate;
		switch (gamestate) {
		case 1:
			CWAScreenChange.getInstance().init(0, 13);
			CWAScreenChange.getInstance().setBlackScreen(5, 1, getWidth(), 30,
					30);
			break;
		case 2:
			start();
			break;
		case 3:
			cgOver = false;
			CWAScreenChange.getInstance().init(0, 12);
			CWAScreenChange.getInstance().setBlackScreen(5, 1, getWidth(), 30,
					30);
			break;
		}
		this.gamestate = gamestate;
	}	
	
}
