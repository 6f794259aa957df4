/*
 * Models the player character as a lazily created singleton: its per-frame movement state machine,
 * tile and npc collision, mounts, inventory stacks, party and bank pets, the pet book, the
 * random-encounter step counter, and gold and badge points. An on-foot walking step in update runs
 * checkCollNpc, then checkCollNPC for blocking or targetable npcs, then checkCollMap, which picks
 * the next state through tileWork and setState before move is called. setState chooses the
 * animation first and stores roleState last, and the counter actionFrame is shared by the spin,
 * jump and stand-on-npc states. Items live in Vectors of int arrays chosen by table and id, and
 * both pet stores record each species in the book through setPokPetMapValue.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwaEX.CWAScreenChange;
import MIDENIA.cwaEX.CWASprActor;
import MIDENIA.cwabase2d.CWACamera;
import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwabase2d.CWAMap;

import java.util.Vector;

/**
 * Position, facing, roleState, target, sprite and the action and move calls are inherited from
 * CWASprActor; this class decides when and how they change.
 */
public class GamePlayer extends CWASprActor
{
	/**
	 * The shared player, built on the first getInstance call and set back to null by delete.
	 */
	private static GamePlayer instance = null;
	public final static int pokPetMax = 6;              //携带宠物最大数量
	public final static int bankPetMax = 100;           //仓库宠物存放量
	public final static int pokRidePetMax = 4;          //骑乘宠物数量
   public final static int itemMax = 99;               //道具携带最大数量

	public int rideIndex;
	/**
	 * Pixel length of the next step. ridePet and checkCollMap reload it from current prop 0;
	 * checkCollMap swaps in current prop 1 when it steers sideways around a blocked corner, and
	 * update then moves by that amount.
	 */
	private int moveStep;
	/**
	 * Walk-cycle counter advanced by each step and wrapped: with a step of 4 it runs 0, 4, 8, 4,
	 * 8. A blocked walk and state 4 set it back to 0.
	 */
	private int stepCount;
	/**
	 * 1 while the outfit image 107 is on; init, ridePet and downPet reapply it after swapping
	 * sprites.
	 */
	public byte isReloading;
//animation frame counter
	private int actionFrame;
//passometer
	private boolean passometerOn;
	/**
	 * passometer is the number of counted steps left before isBattle reports true; getPassometer
	 * refills it from the passometerMin to passometerMax range taken from init data.
	 */
	public int passometer,passometerMin,passometerMax;
	/**
	 * passStep counts walked steps down to 0, at which point the enemy sign is hidden and it stays
	 * at 0.
	 */
	public int passStep;
	/**
	 * avertStep counts steps with alpha variant 1 on the sprite; while it is above 0 the encounter
	 * count is held, and when it hits exactly 0 alpha 0 is restored and it becomes -1, so that
	 * happens once.
	 */
	public int avertStep;

	/**
	 * Set true at the end of init.
	 */
	public boolean isInit;

//Player Base DataBase
	public GamePet[] pokPet;
	/**
	 * Number of filled slots at the front of pokPet; every add writes pokPet[pokPetSize], so it
	 * must be below pokPetMax (6) before adding.
	 */
	public int pokPetSize;
	/**
	 * The code tests pokBadge[n][0] == 2: badge 1 lets chop targets be taken, 2 smash targets, 3
	 * makes tile 2 walkable, 5 lets grow targets be taken, and 0 changes the screen alpha size.
	 */
	public byte[][] pokBadge;
	/**
	 * Book values per group, indexed by pet id minus the group start in pokPetMapArray; 0 until
	 * setPokPetMapValue writes a value, 2 for owned species.
	 */
	public byte[][] pokPetMap;
	/**
	 * pokPetType lists each group's ids in the order first recorded, padded with -1;
	 * pokPetNum[group] is how many of those slots are filled.
	 */
	public byte[][] pokPetType;
	public byte[] pokPetNum;
	/**
	 * pokPetTypeNum counts species recorded as owned; pokPetGodz and pokPetRare count those whose
	 * column 22 in DataBase[0] is 2 or 1.
	 */
	public byte pokPetTypeNum;
	public byte pokPetGodz;
	public byte pokPetRare;
	/**
	 * Next free index in hatchPet, advanced by setHatchPet.
	 */
	public byte hatchPetNum;
//Player::vector<int[]> Data
	public Vector pokConsumable;
	/**
	 * Item Vectors hold int[]{id, count, flag}; table-0 items go to pokBall when column 5 of
	 * DataBase[4] is 0 and to pokConsumable otherwise. An entry with flag 0 is dropped once its
	 * count reaches 0 or below.
	 */
	public Vector pokBall;
	/**
	 * Amulet entries are {id, equipped flag, 0}, one per id; table-2 ids below 12 land here.
	 */
	public Vector pokAmulet;
	/**
	 * Materials are table-2 items with id 12 or higher, stacked like the table-0 items.
	 */
	public Vector pokMatertal;
	/**
	 * Special entries are {id, in-use flag, count}; ids 7, 8 and 9 are stacked in the count field
	 * and consumed by openPokSpecial.
	 */
	public Vector pokSpecial;
	/**
	 * Stored pets as int arrays in the layout built by addBankPet: id, level, maxHp, maxEnDu,
	 * maxspp, maxGrip, nature, lv_hp, lv_spd, then skill ids from index 9.
	 */
	public Vector pokPetBank;

//Player Other DataBase
	public byte[] pokRidePet;
	/**
	 * pokRidePet holds one value per mount slot: 0 not owned, 1 owned (set by addPokSpecial for
	 * ids 1 to 4 and by downPet), 2 being ridden (set by ridePet). pokHavePet is read separately
	 * by canRidePet.
	 */
	public byte[] pokHavePet;
	/**
	 * Five hatch slots, -1 when empty, filled in order by setHatchPet.
	 */
	public short[] hatchPet;
	public Vector saleItem;                //use to <Sale> event save sale items
	/**
	 * Task flags; index 6 makes a closed NPC_DOOR become the target instead of opening on contact.
	 */
	public boolean[] taskItem;
	/**
	 * Static flag set true when a sand trap sends the player to another room.
	 */
	public static boolean stepSand;
	public Vector getGold;

//Player Temp DataBase
  	public int pokPetMapArray[] = {0,16,32,48,64,76,88};
  	public int[] pokPetMapMaxNum = {16,16,16,16,12,12,12};
  	/**
  	 * Each row: {scene, room, destination scene, destination room, row of trapSandPos}; matched
  	 * against the current scene and room when the jump of state 5 finishes.
  	 */
  	public static byte trapSand[][] =  {
		{9, 2, 9, 3, 0},
   };

   /**
    * Each row is read in groups of four: {lowest npcId, highest npcId, player x, player y}; the
    * only group here puts the player at (112, 256) for npcIds 0 to 3.
    */
   public static short trapSandPos[][] = {
		{ 0,  3,112,256},
	};

	/**
	 * Chop and smash obstacles gathered during one checkCollNPC pass so that bombTarget can
	 * trigger all of them together; null until first needed.
	 */
	public Vector npcBomb = null;

public GamePlayer()
{
	// Player props: 0 is the step length, 1 the sideways step taken when steering past a corner
	// and the last move when a slide stops, 2 the slide step and the grid used to snap onto a
	// door.
	baseProp = new short[3];
	curProp = new short[3];
//Player Base DataBase
	pokPet = new GamePet[pokPetMax];
	pokBadge = new byte[8][2];
	taskItem = new boolean[21];

	pokConsumable = new Vector();
	pokBall = new Vector();
	// Seed ball entry {0, 0, 1}; its flag 1 keeps removeFromStack from deleting it even at count
	// 0.
	int[] item = {0, 0, 1};
	pokBall.addElement(item);
	pokAmulet = new Vector();
	pokMatertal = new Vector();
	pokSpecial = new Vector();
	pokPetBank = new Vector();
	getGold = new Vector();
	pokPetMap = new byte[pokPetMapArray.length][];
	pokPetNum = new byte[pokPetMapArray.length];
	pokPetType = new byte[pokPetMapArray.length][];
	// All five hatch slots start empty.
	hatchPet = new short[]{-1,-1,-1,-1,-1};
	// Book type lists are sized per group from pokPetMapMaxNum and start filled with -1.
	for(int group=0;group<pokPetType.length;group++)
	{
		pokPetType[group] = new byte[pokPetMapMaxNum[group]];
		for(int slot=0;slot<pokPetType[group].length;slot++)
			pokPetType[group][slot] = -1;
	}
	// Book value arrays use the same sizes as pokPetMapMaxNum: 16 for groups 0 to 3 and 12 for
	// groups 4 to 6.
	pokPetMap[0] = new byte[16];
	pokPetMap[1] = new byte[16];
	pokPetMap[2] = new byte[16];
	pokPetMap[3] = new byte[16];
	pokPetMap[4] = new byte[12];
	pokPetMap[5] = new byte[12];
	pokPetMap[6] = new byte[12];
//Player Other DataBase
	pokRidePet = new byte[pokRidePetMax];
	pokHavePet = new byte[pokRidePetMax];

	isReloading = 0;
	for(byte i=0;i<8;i++)
	{
		pokBadge[i][0] = 0;
		pokBadge[i][1] = 0;
	}

	for(int i=0;i<pokRidePetMax;i++)
		pokRidePet[i] = 0;

	// Starting amounts of gold and badge points for a new player object.
	gold = 168000;
	badge = 990;
	// -1 means on foot; init and ridePet read it.
	rideIndex = -1;
	isInit = false;
}

	/**
	 * Creates the player on first use; later calls return the same object until delete runs.
	 */
	public static GamePlayer getInstance()
	{
		if(instance == null)
			instance = new GamePlayer();
		return instance;
	}

	/**
	 * Drops the shared player so the next getInstance builds a fresh one with constructor
	 * defaults; pokPetSize is zeroed on the old object first.
	 */
	public void delete()
	{
		pokPetSize = 0;
		instance = null;
	}
	/**
	 * initData layout: [0] x, [1] y, [2] facing, [3..5] base props 0–2, [6] and [7] the encounter
	 * step range. At least eight entries are required.
	 */
	public void init(short[] initData)
	{

		// On foot the base sprite 0 is loaded here; when riding, ridePet below replaces the sprite
		// with the mount's.
		if(rideIndex == -1) initSprite(0,false);
		actorX = initData[0];
		actorY = initData[1];

		// Does nothing for -1; otherwise loads sprite rideIndex+1, stands the player and sets the
		// mount speed, which lets init call it unconditionally.
		ridePet(rideIndex);
		reCallImage();

		// Facing comes from initData[2]; going through setState lets standing on water turn into
		// state 3 right away.
		setState(CWAGlobal.PLAYER_STATE_STAND,(byte)initData[2]);
		setProp((byte)0,initData[3]);
		setProp((byte)1,initData[4]);
		setProp((byte)2,initData[5]);
		// Only on foot are current props copied from base; when riding, the speed ridePet just set
		// (8 or 4) is kept.
		if(rideIndex == -1) resetCurProp();
		layer = 1;
		passometerMin = initData[6];
		passometerMax = initData[7];
		// Draws the first encounter count from the range just read.
		passometer = getPassometer();
		if(isReloading == 1) changeImage(0,107,true);

		// The shadow actor is made once with sprite 337 and reused by later init calls.
		if(shadowActor == null)
		{
			shadowActor = new CWASprActor();
			shadowActor.initSprite(337,false);
		}
		shadowActor.setPosition(actorX,actorY);
		// Sprite 4 is the one ridePet loads for mount slot 3; it uses shadow action 0 and every
		// other sprite uses action 1.
		if(sprite.sprIndex == 4)
		{
			shadowActor.setAction((byte)0,(byte)0,false);
		}
		else
		{
			shadowActor.setAction((byte)1,(byte)0,false);
		}
		shadowActor.start();
		setTarget(null);
		isInit = true;
	}

	/***********************************************************************/
	public boolean flyIsMapBorder(int x,int y)
	{
		// Checks the point moveStep ahead along the facing with y raised by 25: facing 0 adds to
		// y, 1 adds to x, 2 subtracts from y, 3 subtracts from x. Any other facing gives false.
		// Flying uses this instead of tile checks.
		switch(faceDir)
		{
			case 0:{
				return CWAMap.getInstance().isMapBorder(x,y-25+moveStep);
			}
			case 1:{
				return CWAMap.getInstance().isMapBorder(x+moveStep,y-25);
			}
			case 2:{
				return CWAMap.getInstance().isMapBorder(x,y-25-moveStep);
			}
			case 3:{
				return CWAMap.getInstance().isMapBorder(x-moveStep,y-25);
			}
		}
		return false;
	}

	/**
	 * Runs once per frame and acts on the state held in roleState: 0 idle, 1 walk, 2 swim, 5 jump, 6
	 * slide, 7 standing on an npc, 8/9/10 door spin. While following a target that is still
	 * active, all movement is handed to followTarget.
	 */
	public void update()
	{
		// While following a target whose role state is not 0, followTarget moves the sprite and
		// the state switch is skipped for this frame.
		if(isFollow() && target.getRoleState() != 0)
		{
			followTarget(((CWASprActor)target).sprite,sprite);
			return;
		}
		switch(roleState)
		{
			case CWAGlobal.PLAYER_STATE_STAND:{
				// Idle on foot: if the tile ahead is passable and the player stands on tile 2,
				// switch to state 3 at once.
				if(pokRidePet[2] != 2)
				{
					if(canWater())
					{
						setState((byte)3,faceDir);
						return;
					}
				}
				break;
			}
			case CWAGlobal.PLAYER_STATE_RUN:{
				// Riding mount slot 2 ignores tiles and npc blocking; only the map border stops
				// it. The target is cleared and then item collisions are checked, so only items
				// can become the target.
				if(pokRidePet[2] == 2)
				{
					if(!flyIsMapBorder(actorX,actorY))
					{
						GameWorld.collNpc = checkCollNpc();
						setTarget(null);
						for(int i=0;i<GameWorld.getInstance().npc.length;i++) checkCollItem(i);
						// Flying steps by current prop 0 directly rather than by moveStep.
						move(getCurProp((byte)0));
						if(stepCount < 8) stepCount+=getCurProp((byte)0);
						else stepCount=4;
						passometerUpdate();
					}
				}
				else
				{
					// On foot: checkCollNpc marks a talkable npc, checkCollNPC must not report a
					// blocker, and checkCollMap must allow the tile, possibly changing state and
					// moveStep, before the step is taken.
					GameWorld.collNpc = checkCollNpc();
					if(checkCollNPC())
					{
						if(checkCollMap())
						{
							move(moveStep);
							if(stepCount < 8) stepCount+=moveStep;
							else stepCount=4;
							passometerUpdate();
							return;
						}
					}
					// A check failed, so the walk cycle restarts from 0.
					stepCount=0;
				}
				break;
			}
			case CWAGlobal.PLAYER_STATE_SWIM:{
				// Swimming uses the same checks as walking without the talk check, and restarts
				// the cycle on any failure.
				if(checkCollNPC())
				{
					if(checkCollMap())
					{
						move(moveStep);
						if(stepCount < 8) stepCount+=moveStep;
						else stepCount=4;
						passometerUpdate();
						return;
					}
					else stepCount=0;
				}
				else stepCount=0;
				break;
			}
			case 5:{
				// Jump into sand: for 16 frames move 4 pixels per frame toward the target npc,
				// aiming at its x and at its y minus 16, while spinning.
				if(actionFrame < 16)
				{
						// preFaceDir and preX/preY were stored by setState(5). Along the jump axis
						// the player moves while short of the aim; on the other axis it moves 4
						// pixels toward the aim and snaps onto it once reached or passed.
						switch(preFaceDir)
						{
							case 0:
							case 2:
							{
								if(preFaceDir == 2)
								{
									if(actorY > ((GameNpc)target).getActorY()-16)
									{
										move(preFaceDir,4);
									}
								}
								else
								{
									if(actorY < ((GameNpc)target).getActorY()-16)
									{
										move(preFaceDir,4);
									}
								}
								if(preX > ((GameNpc)target).getActorX())
								{
									if(actorX > ((GameNpc)target).getActorX())
									{
										move(3,4);
									}
									else
									{
										setPositionX(((GameNpc)target).getActorX());
									}
								}
								else if(preX < ((GameNpc)target).getActorX())
								{
									if(actorX < ((GameNpc)target).getActorX())
									{
										move(1,4);
									}
									else
									{
										setPositionX(((GameNpc)target).getActorX());
									}
								}
								break;
							}
							case 1:
							case 3:
							{
								if(preFaceDir == 3)
								{
									if(actorX > ((GameNpc)target).getActorX())
									{
										move(preFaceDir,4);
									}
								}
								else
								{
									if(actorX < ((GameNpc)target).getActorX())
									{
										move(preFaceDir,4);
									}
								}
								if(preY > ((GameNpc)target).getActorY()-16)
								{
									if(actorY > ((GameNpc)target).getActorY()-16)
									{
										move(2,4);
									}
									else
									{
										setPositionY(((GameNpc)target).getActorY()-16);
									}
								}
								else if(preY < ((GameNpc)target).getActorY()-16)
								{
									if(actorY < ((GameNpc)target).getActorY()-16)
									{
										move(0,4);
									}
									else
									{
										setPositionY(((GameNpc)target).getActorY()-16);
									}
								}
								break;
							}
						}
					// actionFrame % 4 gives facing 0 to 3 in turn; facing 3 shows action 1.
					if(actionFrame % 4 == 3) setAction((byte)1,(byte)-1,false);
					else setAction((byte)(actionFrame % 4),(byte)-1,false);
					setActorDir((byte)(actionFrame % 4));
					actionFrame++;
					break;
				}
				// After 16 frames, find the trap row for the current scene and room, switch scene
				// and room, then place the player by the target npc's id range. With no matching
				// row, map stays 0 and the scene is unchanged.
				byte map = 0;
				for(int i=0;i<trapSand.length;i++)
				{
					if(GameWorld.getInstance().sceneId == trapSand[i][0] && GameWorld.getInstance().roomId == trapSand[i][1])
					{
						GameWorld.getInstance().sceneId = (byte)trapSand[i][2];
						GameWorld.getInstance().roomId =(byte) trapSand[i][3];
						map = trapSand[i][4];
						break;
					}
				}
				// trapSandPos rows hold groups of four, so length/4 is the group count.
				for(int i=0;i<trapSandPos[map].length/4;i++)
				{
					if(((GameNpc)target).npcId >= trapSandPos[map][i*4] && ((GameNpc)target).npcId <= trapSandPos[map][i*4+1])
					{
						GameWorld.getInstance().playerX = trapSandPos[map][i*4+2];
						GameWorld.getInstance().playerY = trapSandPos[map][i*4+3];
						break;
					}
				}
				// Marks the sand fall, clears the door id and hands over to the world re-init game
				// state.
				stepSand = true;
				GameWorld.getInstance().doorId = -1;
				GameManager.getInstance().setState(CWAGlobal.GAMESTATE_INIT_WORLD);
				break;
			}
			case 6:{
				// Slide: keep moving by base prop 2 while canSlide holds; otherwise take one last
				// step of current prop 1 and stand.
				if(canSlide()) move(getProp((byte)2));
				else
				{
					move(getCurProp((byte)1));
					setState(CWAGlobal.PLAYER_STATE_STAND,faceDir);
				}
				break;
			}
			case 7:{
				// Stand-on-npc while the npc's isStandPlayer is 0: seven 4-pixel moves (28 pixels)
				// for frames 0 to 6, then at frame 7 face the same way, tell the npc via
				// standNpcOn and park actionFrame at 8.
				if(((GameNpc)target).isStandPlayer == 0)
				{
					if(actionFrame < 7)
					{
						move(4);
						actionFrame++;
					}
					else if(actionFrame == 7)
					{
						if(faceDir == 3) setAction((byte)1,(byte)-1,false);
						else setAction(faceDir,(byte)-1,false);
						setActorDir(faceDir);
						((GameNpc)target).standNpcOn();
						actionFrame++;
					}
				}
				else if(((GameNpc)target).isStandPlayer == 2)
				{
					// isStandPlayer 2 reverses it: frame 8 resets the state 7 animation, frames 7
					// to 1 each move 4 pixels, and at 0 both targets are cleared and the player
					// stands.
					if(actionFrame < 8 && actionFrame > 0)
					{
						move(4);
						actionFrame--;
					}
					else if(actionFrame == 8)
					{
						setState((byte)7,faceDir);
						actionFrame--;
					}
					else
					{
						((GameNpc)target).isStandPlayer = 0;
						((GameNpc)target).setTarget(null);
						setTarget(null);
						setState(CWAGlobal.PLAYER_STATE_STAND,faceDir);
					}
				}
				break;
			}
			case 8:{
				// Door spin in state 8: 16 spin frames, then snap onto the door npc's position
				// rounded down to a multiple of base prop 2, stand facing the door's
				// playerDirection and step 32 pixels out.
				if(actionFrame < 16)
				{
					if(actionFrame % 4 == 3) setAction((byte)1,(byte)-1,false);
					else setAction((byte)(actionFrame % 4),(byte)-1,false);
					setActorDir((byte)(actionFrame % 4));
					actionFrame++;
				}
				else
				{
					// Rounds down to the grid: actorX 100 with prop 16 gives 100 - 4 = 96.
					int x = GameWorld.getInstance().npc[GameWorld.getInstance().doorId].actorX - GameWorld.getInstance().npc[GameWorld.getInstance().doorId].actorX%getProp((byte)2);
					int y = GameWorld.getInstance().npc[GameWorld.getInstance().doorId].actorY - GameWorld.getInstance().npc[GameWorld.getInstance().doorId].actorY%getProp((byte)2);

					setPosition(x,y);
					shadowActor.setPosition(x,y);
					setState(CWAGlobal.PLAYER_STATE_STAND,GameWorld.getInstance().npc[GameWorld.getInstance().doorId].playerDirection);
					move(32);
					// The camera gets speed 8 and its arrived flag cleared after the jump in
					// position.
					CWACamera.getInstance().setSpeed(8);
					CWACamera.getInstance().setArrive(false);
				}
				break;
			}
			case 9:{
				// State 9 snaps the same way but passes to state 10 without stepping out.
				if(actionFrame < 16)
				{
					if(actionFrame % 4 == 3) setAction((byte)1,(byte)-1,false);
					else setAction((byte)(actionFrame % 4),(byte)-1,false);
					setActorDir((byte)(actionFrame % 4));
					actionFrame++;
				}
				else
				{
					int x = GameWorld.getInstance().npc[GameWorld.getInstance().doorId].actorX - GameWorld.getInstance().npc[GameWorld.getInstance().doorId].actorX%getProp((byte)2);
					int y = GameWorld.getInstance().npc[GameWorld.getInstance().doorId].actorY - GameWorld.getInstance().npc[GameWorld.getInstance().doorId].actorY%getProp((byte)2);

					setPosition(x,y);
					shadowActor.setPosition(x,y);
					// setState(10) does not touch actionFrame, so state 10 starts from 16 and
					// counts down.
					setState((byte)10,faceDir);
					CWACamera.getInstance().setSpeed(8);
					CWACamera.getInstance().setArrive(false);
				}
				break;
			}
			case 10:{
				// Reverse spin from the frame left by state 9 down to 0, then stand facing the
				// door's playerDirection and step 32 pixels.
				if(actionFrame > 0)
				{
					if(actionFrame % 4 == 3) setAction((byte)1,(byte)-1,false);
					else setAction((byte)(actionFrame % 4),(byte)-1,false);
					setActorDir((byte)(actionFrame % 4));
					actionFrame--;
				}
				else
				{
					setState(CWAGlobal.PLAYER_STATE_STAND,GameWorld.getInstance().npc[GameWorld.getInstance().doorId].playerDirection);
					move(32);

				}
				break;
			}
		}
	}

	/**
	 * The same 16-frame spin as the door states, for callers outside update: returns false while
	 * spinning and true once done, resetting actionFrame to 0 for the next use.
	 */
	public boolean playerRotate()
	{
		if(actionFrame < 16)
		{
			if(actionFrame % 4 == 3) setAction((byte)1,(byte)-1,false);
			else setAction((byte)(actionFrame % 4),(byte)-1,false);
			setActorDir((byte)(actionFrame % 4));
			actionFrame++;
			return false;
		}
		actionFrame=0;
		return true;
	}

	/**
	 * Action numbers follow state*3 + direction, with left (3) using +1 instead: walking right is
	 * 4 and surfing left is 10. roleState is only assigned after this switch, so the redirects below
	 * (idle onto water becomes surf 3, walking onto water becomes swim 2) must return early.
	 * Otherwise the outer call would overwrite the state they set.
	 */
	public void setState(byte state,byte dir)
	{
		switch(state)
		{
			case CWAGlobal.PLAYER_STATE_STAND:{           //待机
				// Flying on mount slot 2 never switches to water states.
				if(pokRidePet[2] != 2)
				{
					if(canWater())
					{
						setState((byte)3,dir);
						return;
					}
				}
				// Standing uses actions 0 to 2 by facing; facing 3 shares action 1.
				if(dir == 3) setAction((byte)1,(byte)-1,false);
				else  setAction(dir,(byte)-1,false);
				setActorDir(dir);
				break;
			}
			case CWAGlobal.PLAYER_STATE_RUN:{           //行走
				if(pokRidePet[2] != 2)
				{
					if(canWater())
					{
						setState(CWAGlobal.PLAYER_STATE_SWIM,dir);
						return;
					}
				}
				// From an idle action (below 6) the setAction overload taking the direction is
				// used with no separate setActorDir, giving dir+3, e.g. facing 2 gives 5 and
				// facing 3 gives 4; from other actions the state*3 numbering applies.
				if(getAction() < 6)
				{
					if(dir == 3) setAction((byte)(4),(byte)-1,dir);
					else setAction((byte)(dir+3),(byte)-1,dir);
				}
				else
				{
					if(dir == 3) setAction((byte)(state*3+1),(byte)-1,false);
					else setAction((byte)(state*3+dir),(byte)-1,false);
					setActorDir(dir);
				}
				break;
			}
			case CWAGlobal.PLAYER_STATE_SWIM:{           //游泳
				// The swim animation is used only when the tile check passes; dir+6 gives actions
				// 6 to 8, with facing 3 on 7.
				if(canWater())
				{
					if(getAction() < 9)
					{
						if(dir == 3) setAction((byte)(7),(byte)-1,dir);
						else setAction((byte)(dir+6),(byte)-1,dir);
					}
					else
					{
						if(dir == 3) setAction((byte)(state*3+1),(byte)-1,false);
						else setAction((byte)(state*3+dir),(byte)-1,false);
					}
				}
				else
				{
					// With no water ahead, the swim request keeps the animation of the previous
					// state, because roleState still holds it at this point.
					if(dir == 3) setAction((byte)(roleState*3+1),(byte)-1,false);
					else setAction((byte)(roleState*3+dir),(byte)-1,false);
				}
				setActorDir(dir);
				break;
			}
			case 3:{         //冲浪
				if(dir == 3) setAction((byte)(state*3+1),(byte)-1,false);
				else setAction((byte)(state*3+dir),(byte)-1,false);
				setActorDir(dir);
				break;
			}
			// State 4 plays action 12 with the -2 argument and restarts the walk cycle.
			case 4:{
				setAction((byte)(state*3),(byte)-2,false);
				setActorDir(dir);
				stepCount = 0;
				break;
			}
			case 5:{              //跃起
				// Jump start: store facing and position for state 5 in update and restart the
				// frame count.
				actionFrame = 0;
				setPreActorDir(dir);
				setPrePosition(actorX,actorY);
				if(dir == 3) setAction((byte)1,(byte)-1,false);
				else setAction(dir,(byte)-1,false);
				setActorDir(dir);
				break;
			}
			case 6:{
				if(dir == 3) setAction((byte)1,(byte)-1,false);
				else setAction(dir,(byte)-1,false);
				setActorDir(dir);
				break;
			}
			case 7:{
				// State 7 uses actions 3 to 5 by facing, facing 3 on 4.
				if(dir == 3) setAction((byte)4,(byte)-1,false);
				else setAction((byte)(dir+3),(byte)-1,false);
				setActorDir(dir);
				break;
			}
			case 8:
			case 9:
			{
				// Door states only reset the frame count; the spin in update sets the actions.
				actionFrame = 0;
				setActorDir(dir);
				break;
			}
		}
		roleState = state;
		// A follower, if present, animates only while the player stands or walks.
		if(roleState == CWAGlobal.PLAYER_STATE_STAND || roleState == CWAGlobal.PLAYER_STATE_RUN)
		{
			if(GameWorld.getInstance().followSp != null)
			{
				GameWorld.getInstance().followSp.setAction(true);
			}
		}
		else
		{
			if(GameWorld.getInstance().followSp != null)
			{
				GameWorld.getInstance().followSp.setAction(false);
			}
		}
	}

	/**
	 * True once the mount is owned or ridden (value 1 or 2).
	 */
	public boolean haveRidePet(int index)
	{
		if(pokRidePet[index] == 0) return false;
		return true;
	}

	/**
	 * Reads pokHavePet, not pokRidePet; only value 1 allows riding.
	 */
	public boolean canRidePet(int index)
	{
		if(pokHavePet[index] == 1) return true;
		return false;
	}

	/**
	 * Leaving mount slot 2 is refused when either corner probe (+7,+7) or (-8,-8) lands on a
	 * non-zero tile; on foot or on other mounts it is always allowed.
	 */
	public boolean canDownPet()
	{
		if(rideIndex == 2 && (
			 CWAMap.getInstance().getMapTile(0,actorX+7,actorY+7) != 0 ||
			 CWAMap.getInstance().getMapTile(0,actorX-8,actorY-8) != 0))
			return false;
		return true;
	}

	/**
	 * Mounts slot index: marks it ridden, loads sprite index+1, stands, reapplies the outfit, and
	 * sets speed 8 for slots 0 and 1 or 4 otherwise.
	 */
	public void ridePet(int index)
	{
		if(index == -1) return;
		pokRidePet[index] = 2;
		sprite.releaseSprite();
		initSprite(index+1,false);
		reCallImage();
		setState(CWAGlobal.PLAYER_STATE_STAND,faceDir);
		if(isReloading == 1) changeImage(1,107,true);
		if((pokRidePet[index] == 2 && index == 0) || (pokRidePet[index] == 2 && index == 1)) setCurProp((byte)0,(short)8);
		else 			setCurProp((byte)0,(short)4);
		// Flying on slot 2 stops the follower sprite; downPet starts it again.
		if(pokRidePet[2] == 2 && GameWorld.getInstance().followSp != null) GameWorld.getInstance().followSp.stop();
		rideIndex = index;
		// Caches the new speed as the step length.
		moveStep = getCurProp((byte)0);
	}

	/**
	 * Returns to sprite 0, turns every ridden mount back to owned (2 to 1), reapplies the outfit,
	 * restarts the follower and restores current speed from base prop 0.
	 */
	public void downPet()
	{
			sprite.releaseSprite();
			initSprite(0,false);
			reCallImage();
			for(int i=0;i<pokRidePetMax;i++)
			{
				if(pokRidePet[i] == 2)
					pokRidePet[i] = 1;
			}
			if(isReloading == 1) changeImage(0,107,true);
			if(GameWorld.getInstance().followSp != null) GameWorld.getInstance().followSp.start();
			setCurProp((byte)0,getProp((byte)0));
			rideIndex = -1;
	}
///***************************Player part***************************************
	public void reloading()
	{
		// Puts the outfit image 107 on; the first changeImage argument is 1 while any mount is
		// ridden and 0 on foot.
		isReloading = 1;
		int riding = 0;
		for(int i=0;i<pokRidePetMax;i++) if(pokRidePet[i] == 2) {riding=1;break;}
		if(riding != 0) changeImage(1,107,true);
		else changeImage(0,107,true);
	}
	/**
	 * Takes the outfit off by applying image 100, with the same riding choice of first argument.
	 */
	public void strip()
	{
		isReloading = 0;
		int riding = 0;
		for(int i=0;i<pokRidePetMax;i++) if(pokRidePet[i] == 2) {riding=1;break;}
		if(riding != 0) changeImage(1,100,true);
		else changeImage(0,100,true);
	}
	//return collide sprite id
	public short checkCollNpc()
	{
		// Scans npcs in array order and returns the first visible talkable npc the next step would
		// touch; only npc sprites with index 85 or less, or 92, 102, 137 or 226, qualify. Each hit
		// shows balloon 13 forty pixels above the npc.
		for(short i=0;i< GameWorld.getInstance().npc.length;i++)
		{
			if(GameWorld.getInstance().npc[i].isVisible())
			{
				if(((GameWorld.getInstance().npc[i].sprite.sprIndex <= 85) || GameWorld.getInstance().npc[i].sprite.sprIndex == 226
					|| GameWorld.getInstance().npc[i].sprite.sprIndex == 92 || GameWorld.getInstance().npc[i].sprite.sprIndex == 102
					|| GameWorld.getInstance().npc[i].sprite.sprIndex == 137) && GameWorld.getInstance().npc[i].actorType == CWAGlobal.ACTOR_NPC)
				{
					if(GameWorld.getInstance().npc[i].npcType == CWAGlobal.NPC_NPC || GameWorld.getInstance().npc[i].npcType == CWAGlobal.NPC_NOSHA)
					{
						if(canCollNpc(GameWorld.getInstance().npc[i],sprite.getbeattData(),GameWorld.getInstance().npc[i].sprite.getbeattData()))
						{
							// The bq type decides what else is stopped: 0 stops the npc's own
							// bqSprite, 1 stops the task marker whose target is this npc, any
							// other stops the smilies balloon when one is set.
							if(GameWorld.getInstance().npc[i].getBqType() == 0)
							{
								GameWorld.getInstance().initBq((byte)13,GameWorld.getInstance().npc[i].actorX,GameWorld.getInstance().npc[i].actorY-40,GameWorld.getInstance().npc[i]);
								if(GameWorld.getInstance().npc[i].bqSprite != null) GameWorld.getInstance().npc[i].bqSprite.stop();
							}
							else if(GameWorld.getInstance().npc[i].getBqType() == 1)
							{
								GameWorld.getInstance().initBq((byte)13,GameWorld.getInstance().npc[i].actorX,GameWorld.getInstance().npc[i].actorY-40,GameWorld.getInstance().npc[i]);
								if( GameEvent.taskVector != null && GameEvent.taskVector.size() > 0){
									for(int j=0;j<GameEvent.taskVector.size();j++)
									{
										if(((CWASprActor)GameEvent.taskVector.elementAt(j)).target.equals(GameWorld.getInstance().npc[i]))
										{
											((CWASprActor)GameEvent.taskVector.elementAt(j)).stop();
											break;
										}
									}
								}
							}
							else
							{
								GameWorld.getInstance().initBq((byte)13,GameWorld.getInstance().npc[i].actorX,GameWorld.getInstance().npc[i].actorY-40,GameWorld.getInstance().npc[i]);
								if(GameWorld.getInstance().npc[i].smilies != 0) GameWorld.getInstance().npc[i].bqStop();
							}
							return i;
						}
					}
				}
				else if(GameWorld.getInstance().npc[i].actorType == CWAGlobal.ACTOR_ENEMY)
				{
					// Touching an enemy only calls checkSignEnemy; the scan continues.
					if(canCollNpc(GameWorld.getInstance().npc[i],sprite.getbeattData(),GameWorld.getInstance().npc[i].sprite.getbeattData()))
					{
						GameWorld.getInstance().checkSignEnemy(i);
					}
				}
			}
		}
		// No talk target found: the balloon is removed and eventTalk cleared before returning -1.
		GameWorld.getInstance().removeBq(1);
		GameEvent.eventTalk = false;
		return -1;
	}

	/**
	 * Items get a box 16 pixels larger on the right and bottom than their sprite's, so they are
	 * touched from farther away on those sides; a hit makes the item the target. The result is
	 * always true.
	 */
	public boolean checkCollItem(int i)
	{
		switch(GameWorld.getInstance().npc[i].actorType)
		{
			case CWAGlobal.ACTOR_ITEM:{
				short[] colData = GameWorld.getInstance().npc[i].sprite.getbeattData();
				short collL = colData[0];
				short collT = colData[1];
				short collR = (short)(colData[2]+16);
				short collB = (short)(colData[3]+16);
				if(GameWorld.getInstance().npc[i].isColl)
				if(canCollNpc(GameWorld.getInstance().npc[i],sprite.getbeattData(),new short[]{collL,collT,collR,collB}))
					setTarget(GameWorld.getInstance().npc[i]);
				break;
			}
		}
		return true;
	}
	//returns false when a colliding npc blocks the move
	public boolean checkCollNPC()
	{
		// Each pass starts with no target and an empty npcBomb list, so only this step's contacts
		// count.
		boolean isCollNpc = true;
		setTarget(null);
		if(npcBomb != null) npcBomb.removeAllElements();
		for(int i=0;i< GameWorld.getInstance().npc.length;i++)
		{
				// Items are checked for every npc first, so an item may already be the target when
				// a later npc sets another or blocks.
				checkCollItem(i);
				// Only npcs with isColl set that the next step overlaps are considered.
				if(GameWorld.getInstance().npc[i].isColl)
				if(canCollNpc(GameWorld.getInstance().npc[i],sprite.getbeattData(),GameWorld.getInstance().npc[i].sprite.getbeattData()))
				{
					switch(GameWorld.getInstance().npc[i].actorType)
					{
						case CWAGlobal.ACTOR_NPC:{
								switch(GameWorld.getInstance().npc[i].npcType)
								{
									case CWAGlobal.NPC_BUILD:{
										return false;
									}
									case CWAGlobal.NPC_FIRE:
									case CWAGlobal.NPC_BUTTON:{
										// Fire and buttons not in state 2 and visible become the
										// target and block.
										if(GameWorld.getInstance().npc[i].getRoleState() != 2 && GameWorld.getInstance().npc[i].isVisible())
										{
											setTarget(GameWorld.getInstance().npc[i]);
											return false;
										}
										break;
									}
									case CWAGlobal.NPC_GROW:{
										// A grow npc not in state 2 always blocks; with badge 5 it
										// also becomes the target.
										if(GameWorld.getInstance().npc[i].getRoleState() != 2)
										{
											if(pokBadge[5][0] == 2) setTarget(GameWorld.getInstance().npc[i]);
											return false;
										}
										break;
									}
									case CWAGlobal.NPC_SMASH:{
										// With mount slot 3 ridden the obstacle is broken at once
										// and moved to layer 2 without blocking; otherwise it
										// blocks, and with badge 2 it joins npcBomb with tip 20
										// while the scan goes on to gather more.
										if(GameWorld.getInstance().npc[i].getRoleState() != 2)
										{
											if(pokRidePet[3] == 2)
											{
												GameWorld.getInstance().npc[i].setState((byte)1);
												GameWorld.getInstance().world.changeActorLayer(GameWorld.getInstance().npc[i],2);
												break;
											}
											if(pokBadge[2][0] == 2)
											{
												setTarget(GameWorld.getInstance().npc[i]);
												if(npcBomb == null) npcBomb = new Vector();
												npcBomb.addElement(GameWorld.getInstance().npc[i]);
												GameWorld.getInstance().npc[i].initTip(20);
											}
											isCollNpc = false;
										}
										break;
									}
									case CWAGlobal.NPC_CHOP:{
										// Chop works like smash, with badge 1 and tip 30.
										if(GameWorld.getInstance().npc[i].getRoleState() != 2)
										{
											if(pokRidePet[3] == 2)
											{
												GameWorld.getInstance().npc[i].setState((byte)1);
												GameWorld.getInstance().world.changeActorLayer(GameWorld.getInstance().npc[i],2);
												break;
											}
											if(pokBadge[1][0] == 2)
											{
												setTarget(GameWorld.getInstance().npc[i]);
												if(npcBomb == null) npcBomb = new Vector();
												npcBomb.addElement(GameWorld.getInstance().npc[i]);
												GameWorld.getInstance().npc[i].initTip(30);
											}
											isCollNpc = false;
										}
										break;
									}
									case CWAGlobal.NPC_PUSH:{
										if(GameWorld.getInstance().npc[i].isVisible())
										{
											// A push block is not moved while its linked laser
											// target has templaserArea above laserArea.
											if(GameWorld.getInstance().npc[i].target != null && ((GameNpc)GameWorld.getInstance().npc[i].target).templaserArea > ((GameNpc)GameWorld.getInstance().npc[i].target).laserArea) return false;
											//the pushed npc may not run into another pushable npc
											for(int j=0;j<GameWorld.getInstance().npc.length;j++)
											{
												if(GameWorld.getInstance().npc[j].isColl && !GameWorld.getInstance().npc[j].equals(GameWorld.getInstance().npc[i])
													&& GameWorld.getInstance().npc[j].actorType == CWAGlobal.ACTOR_NPC
													&& (GameWorld.getInstance().npc[j].npcType == CWAGlobal.NPC_PUSH || GameWorld.getInstance().npc[j].npcType == CWAGlobal.NPC_BUTTON))
												{
													// Tests the block's box shifted 8 pixels in the
													// player's facing against each other push or button
													// npc.
													switch(faceDir)
													{
														case 0:{
															if(CWATools.isCollides(GameWorld.getInstance().npc[i].getActorX(),GameWorld.getInstance().npc[i].getActorY()+8,GameWorld.getInstance().npc[j].getActorX(),GameWorld.getInstance().npc[j].getActorY(),GameWorld.getInstance().npc[i].sprite.getbeattData(),GameWorld.getInstance().npc[j].sprite.getbeattData())) return false;
															break;
														}
														case 1:{
															if(CWATools.isCollides(GameWorld.getInstance().npc[i].getActorX()+8,GameWorld.getInstance().npc[i].getActorY(),GameWorld.getInstance().npc[j].getActorX(),GameWorld.getInstance().npc[j].getActorY(),GameWorld.getInstance().npc[i].sprite.getbeattData(),GameWorld.getInstance().npc[j].sprite.getbeattData())) return false;
															break;
														}
														case 2:{
															if(CWATools.isCollides(GameWorld.getInstance().npc[i].getActorX(),GameWorld.getInstance().npc[i].getActorY()-8,GameWorld.getInstance().npc[j].getActorX(),GameWorld.getInstance().npc[j].getActorY(),GameWorld.getInstance().npc[i].sprite.getbeattData(),GameWorld.getInstance().npc[j].sprite.getbeattData())) return false;
															break;
														}
														case 3:{
															if(CWATools.isCollides(GameWorld.getInstance().npc[i].getActorX()-8,GameWorld.getInstance().npc[i].getActorY(),GameWorld.getInstance().npc[j].getActorX(),GameWorld.getInstance().npc[j].getActorY(),GameWorld.getInstance().npc[i].sprite.getbeattData(),GameWorld.getInstance().npc[j].sprite.getbeattData())) return false;
															break;
														}
													}
												}
											}
											// The block starts moving in the player's facing, and
											// the player stays put this step.
											GameWorld.getInstance().npc[i].setState((byte)1);
											GameWorld.getInstance().npc[i].setActorDir(faceDir);
											return false;
										}
										break;
									}
									case CWAGlobal.NPC_STAND_RL:{
										// Mounting a stand npc is refused from tiles 1 and 2; a
										// facing across its axis skips to the next npc without
										// blocking.
										if(CWAMap.getInstance().getMapTile(0,actorX,actorY) == 2 || CWAMap.getInstance().getMapTile(0,actorX,actorY) == 1) return false;
										if(faceDir != 3 && faceDir != 1) continue;
										actionFrame = 0;
										setState((byte)7,faceDir);
										GameWorld.getInstance().npc[i].setTarget(this);
										setTarget(GameWorld.getInstance().npc[i]);
										return false;
									}
									case CWAGlobal.NPC_STAND_UD:{
										if(CWAMap.getInstance().getMapTile(0,actorX,actorY) == 2 || CWAMap.getInstance().getMapTile(0,actorX,actorY) == 1) return false;
										if(faceDir != 0 && faceDir != 2) continue;
										actionFrame = 0;
										setState((byte)7,faceDir);
										GameWorld.getInstance().npc[i].setTarget(this);
										setTarget(GameWorld.getInstance().npc[i]);
										return false;
									}
									case CWAGlobal.NPC_LASER:{
										return false;
									}
									// A closed door becomes the target when taskItem[6] is set;
									// otherwise it opens and moves to layer 2 without blocking.
									case CWAGlobal.NPC_DOOR:{
										if(GameWorld.getInstance().npc[i].getRoleState() != 2)
										{
											if(taskItem[6])
											{
												setTarget(GameWorld.getInstance().npc[i]);
												return false;
											}
											GameWorld.getInstance().npc[i].setState((byte)1);
											GameWorld.getInstance().world.changeActorLayer(GameWorld.getInstance().npc[i],2);
										}
										break;
									}
									case CWAGlobal.NPC_SAND:{
										// Sand becomes the target without blocking; bombTarget
										// later leaves its state alone.
										setTarget(GameWorld.getInstance().npc[i]);
										break;
									}
								}
							break;
						}
						case CWAGlobal.ACTOR_DOOR:{
							// Door actors block only when of type DOOR_COLL; item actors always
							// block.
							if(GameWorld.getInstance().npc[i].npcType == CWAGlobal.DOOR_COLL) return false;
							break;
						}
						case CWAGlobal.ACTOR_ITEM:{
							return false;
						}
					}
				}
			}
		return isCollNpc;
	}

	/**
	 * Tests the tiles ahead using a 16 by 16 box around the actor: left x-8, top y-8, right x+7,
	 * bottom y+7. If one leading corner is blocked it sidesteps away from it at current prop 1; if
	 * both are, it looks 16 pixels to each side; else tileWork decides on the centre tile.
	 */
	public boolean checkCollMap()
	{
		moveStep = getCurProp((byte)0);
		int collWidth = 8;
		int collHeight = 8;
		int collL = actorX - collWidth;
		int collT = actorY - collHeight;
		int collR = actorX + collWidth-1;
		int collB = actorY + collHeight-1;
		// Slots 0 to 2 hold the left, right and centre probes ahead; slots 3 and 4 the tiles
		// beside the player.
		byte[] mapValue = new byte[]{-1,-1,-1,-1,-1};
		//no break: a direction left unresolved falls through into the following checks
		switch(faceDir)
		{
			case 2:{
				// Facing 2 moves up, so the probes sit moveStep above the top edge.
				if(CWAMap.getInstance().isMapBorder(actorX,collT-moveStep)) return false;
				mapValue[0] = CWAMap.getInstance().getMapTile(0,collL,collT-moveStep);
				mapValue[1] = CWAMap.getInstance().getMapTile(0,collR,collT-moveStep);
				mapValue[2] = CWAMap.getInstance().getMapTile(0,actorX,collT-moveStep);
				if(!canMove(mapValue[0]) && !canMove(mapValue[1]))
				{
					// Both corners blocked while standing on slide tile 3 stops the move.
					if(CWAMap.getInstance().getMapTile(0,actorX,actorY) == 3) return false;
					mapValue[0] = CWAMap.getInstance().getMapTile(0,actorX-16,collT-moveStep);                  //left
					mapValue[1] = CWAMap.getInstance().getMapTile(0,actorX+16,collT-moveStep);                  //right
					mapValue[3] = CWAMap.getInstance().getMapTile(0,actorX-16,actorY);                          //left
					mapValue[4] = CWAMap.getInstance().getMapTile(0,actorX+16,actorY);                          //right
					moveStep = getCurProp((byte)1);
					// Example: blocked left-ahead and free right-ahead gives tileWork(right-ahead,
					// facing 1), a sidestep right at current prop 1.
					if(!canMove(mapValue[0])) return tileWork(mapValue[1],(byte)1);
					else if(!canMove(mapValue[1])) return tileWork(mapValue[0],(byte)3);
					else if(canMove(mapValue[4])) return tileWork(mapValue[1],(byte)1);
					else if(canMove(mapValue[3])) return tileWork(mapValue[0],(byte)3);
				}
				else
				{
					if(!canMove(mapValue[0]))
					{
						moveStep = getCurProp((byte)1);
						return tileWork(mapValue[1],(byte)1);
					}
					else if(!canMove(mapValue[1]))
					{
						moveStep = getCurProp((byte)1);
						return tileWork(mapValue[0],(byte)3);
					}
					else return tileWork(mapValue[2],(byte)2);
				}
			}
			case 0:{
				// Facing 0 moves down, so probes sit moveStep below the bottom edge; its side
				// probes start from the box corners (collL-16, collR+16) instead of from actorX.
				if(CWAMap.getInstance().isMapBorder(actorX,collB+moveStep)) return false;
				mapValue[0] = CWAMap.getInstance().getMapTile(0,collL,collB+moveStep);
				mapValue[1] = CWAMap.getInstance().getMapTile(0,collR,collB+moveStep);
				mapValue[2] = CWAMap.getInstance().getMapTile(0,actorX,collB+moveStep);
				if(!canMove(mapValue[0]) && !canMove(mapValue[1]))
				{
					if(CWAMap.getInstance().getMapTile(0,actorX,actorY) == 3) return false;
					mapValue[0] = CWAMap.getInstance().getMapTile(0,collL-16,collB+moveStep);                  //left
					mapValue[1] = CWAMap.getInstance().getMapTile(0,collR+16,collB+moveStep);                  //right
					mapValue[3] = CWAMap.getInstance().getMapTile(0,actorX-16,actorY);                          //left
					mapValue[4] = CWAMap.getInstance().getMapTile(0,actorX+16,actorY);                          //right
					moveStep = getCurProp((byte)1);
					if(!canMove(mapValue[0])) return tileWork(mapValue[1],(byte)1);
					else if(!canMove(mapValue[1])) return tileWork(mapValue[0],(byte)3);
					else if(canMove(mapValue[4])) return tileWork(mapValue[1],(byte)1);
					else if(canMove(mapValue[3])) return tileWork(mapValue[0],(byte)3);
				}
				else
				{
					if(!canMove(mapValue[0]))
					{
						moveStep = getCurProp((byte)1);
						return tileWork(mapValue[1],(byte)1);
					}
					else if(!canMove(mapValue[1]))
					{
						moveStep = getCurProp((byte)1);
						return tileWork(mapValue[0],(byte)3);
					}
					else return tileWork(mapValue[2],(byte)0);
				}
			}
			case 3:{
				// Facing 3 moves left: probes sit moveStep left of the box, and sidesteps go down
				// (0) or up (2).
				if(CWAMap.getInstance().isMapBorder(collL-moveStep,actorY)) return false;
				mapValue[0] = CWAMap.getInstance().getMapTile(0,collL-moveStep,collT);
				mapValue[1] = CWAMap.getInstance().getMapTile(0,collL-moveStep,collB);
				mapValue[2] = CWAMap.getInstance().getMapTile(0,collL-moveStep,actorY);
				if(!canMove(mapValue[0]) && !canMove(mapValue[1]))
				{
					if(CWAMap.getInstance().getMapTile(0,actorX,actorY) == 3) return false;
					mapValue[0] = CWAMap.getInstance().getMapTile(0,collL-moveStep,collT-16);
					mapValue[1] = CWAMap.getInstance().getMapTile(0,collL-moveStep,collB+16);
					mapValue[3] = CWAMap.getInstance().getMapTile(0,actorX,actorY-16);
					mapValue[4] = CWAMap.getInstance().getMapTile(0,actorX,actorY+16);
					moveStep = getCurProp((byte)1);
					if(!canMove(mapValue[0])) return tileWork(mapValue[1],(byte)0);
					else if(!canMove(mapValue[1])) return tileWork(mapValue[0],(byte)2);
					else if(canMove(mapValue[4])) return tileWork(mapValue[1],(byte)0);
					else if(canMove(mapValue[3])) return tileWork(mapValue[0],(byte)2);
				}
				else
				{
					if(!canMove(mapValue[0]))
					{
						moveStep = getCurProp((byte)1);
						return tileWork(mapValue[1],(byte)0);
					}
					else if(!canMove(mapValue[1]))
					{
						moveStep = getCurProp((byte)1);
						return tileWork(mapValue[0],(byte)2);
					}
					else return tileWork(mapValue[2],(byte)3);
				}
			}
			case 1:{
				// Facing 1 mirrors facing 3 on the right edge.
				if(CWAMap.getInstance().isMapBorder(collR+moveStep,actorY)) return false;
				mapValue[0] = CWAMap.getInstance().getMapTile(0,collR+moveStep,collT);
				mapValue[1] = CWAMap.getInstance().getMapTile(0,collR+moveStep,collB);
				mapValue[2] = CWAMap.getInstance().getMapTile(0,collR+moveStep,actorY);
				if(!canMove(mapValue[0]) && !canMove(mapValue[1]))
				{
					if(CWAMap.getInstance().getMapTile(0,actorX,actorY) == 3) return false;
					mapValue[0] = CWAMap.getInstance().getMapTile(0,collR+moveStep,collT-16);
					mapValue[1] = CWAMap.getInstance().getMapTile(0,collR+moveStep,collB+16);
					mapValue[3] = CWAMap.getInstance().getMapTile(0,actorX,actorY-16);
					mapValue[4] = CWAMap.getInstance().getMapTile(0,actorX,actorY+16);
					moveStep = getCurProp((byte)1);
					if(!canMove(mapValue[0])) return tileWork(mapValue[1],(byte)0);
					else if(!canMove(mapValue[1])) return tileWork(mapValue[0],(byte)2);
					else if(canMove(mapValue[4])) return tileWork(mapValue[1],(byte)0);
					else if(canMove(mapValue[3])) return tileWork(mapValue[0],(byte)2);
				}
				else
				{
					if(!canMove(mapValue[0]))
					{
						moveStep = getCurProp((byte)1);
						return tileWork(mapValue[1],(byte)0);
					}
					else if(!canMove(mapValue[1]))
					{
						moveStep = getCurProp((byte)1);
						return tileWork(mapValue[0],(byte)2);
					}
					else return tileWork(mapValue[2],(byte)1);

				}
			}
		}
		// Reached for facings other than 0 to 3, and when facing 1 leaves both corners blocked
		// with no free side.
		return true;
	}

	/**
	 * Tile 1 is always solid; tile 2 is solid until pokBadge[3][0] is 2; every other value,
	 * including -1 and 3, is passable.
	 */
	public boolean canMove(byte value)
	{
		switch(value)
		{
			case 1:
				return false;
			case 2:
			{
				if(pokBadge[3][0] != 2)
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Projects the player one current-speed step along the facing and tests that position's box
	 * against the npc's at its own position; laser npcs are tested against their beam instead. A
	 * null npc box never collides.
	 */
	public boolean canCollNpc(GameNpc npc,short[] playerColld,short[] npcDate)
	{
		if(npcDate == null) return false;
		switch(faceDir)
		{
			case 0:{
					if(npc.npcType == CWAGlobal.NPC_LASER)
						return canLarse(npc,npcDate,playerColld,actorX,actorY+getCurProp((byte)0));
					else
					 if(CWATools.isCollides(actorX,actorY+getCurProp((byte)0),npc.actorX,npc.actorY,playerColld,npcDate)) return true;
					break;
			}
			case 1:{
				if(npc.npcType == CWAGlobal.NPC_LASER)
						return canLarse(npc,npcDate,playerColld,actorX+getCurProp((byte)0),actorY);
					else
				if(CWATools.isCollides(actorX+getCurProp((byte)0),actorY,npc.actorX,npc.actorY,playerColld,npcDate) )return true;
					break;
			}
			case 2:{
				if(npc.npcType == CWAGlobal.NPC_LASER)
						return canLarse(npc,npcDate,playerColld,actorX,actorY-getCurProp((byte)0));
					else
				if(CWATools.isCollides(actorX,actorY-getCurProp((byte)0),npc.actorX,npc.actorY,playerColld,npcDate)) return true;
					break;
			}
			case 3:{
				if(npc.npcType == CWAGlobal.NPC_LASER)
						return canLarse(npc,npcDate,playerColld,actorX-getCurProp((byte)0),actorY);
					else
				if(CWATools.isCollides(actorX-getCurProp((byte)0),actorY,npc.actorX,npc.actorY,playerColld,npcDate)) return true;
					break;
			}
		}
		return false;
	}

	/**
	 * Extends the laser box by laserArea*16 pixels along the beam, chosen by the npc's action: 0
	 * grows the height toward larger y, 1 the width rightward, 2 upward by moving the top and
	 * growing the height, 3 leftward the same way. npcX and npcY receive the player's projected
	 * position. Example: laserArea 3 adds 48 pixels.
	 */
	public boolean canLarse(GameNpc npc,short[] npcDate,short[] playerColld,int npcX,int npcY)
	{
		switch(npc.getAction())
		{
			case 0:{
				if(CWATools.isCollides(npc.actorX+npcDate[0],npc.actorY+npcDate[1],npcDate[2],npcDate[3]+(npc.laserArea<<4),npcX,npcY,playerColld)) return true;
				break;
			}
			case 1:{
				if(CWATools.isCollides(npc.actorX+npcDate[0],npc.actorY+npcDate[1],npcDate[2]+(npc.laserArea<<4),npcDate[3],npcX,npcY,playerColld)) return true;
				break;
			}
			case 2:{
				if(CWATools.isCollides(npc.actorX+npcDate[0],npc.actorY+npcDate[1]-(npc.laserArea<<4),npcDate[2],npcDate[3]+(npc.laserArea<<4),npcX,npcY,playerColld)) return true;
				break;
			}
			case 3:{
				if(CWATools.isCollides(npc.actorX+npcDate[0]-(npc.laserArea<<4),npc.actorY+npcDate[1],npcDate[2]+(npc.laserArea<<4),npcDate[3],npcX,npcY,playerColld)) return true;
				break;
			}
		}
		return false;
	}

	/**
	 * True only when the tile 16 pixels ahead is passable and the player stands on tile 3;
	 * anything else ends the slide.
	 */
	public boolean canSlide()
	{
		boolean hasBlock = true;
		switch(faceDir)
		{
			case 0:{
				hasBlock = canMove(CWAMap.getInstance().getMapTile(0,actorX,actorY+16));
				break;
			}
			case 1:{
				hasBlock = canMove(CWAMap.getInstance().getMapTile(0,actorX+16,actorY));
				break;
			}
			case 2:{
				hasBlock = canMove(CWAMap.getInstance().getMapTile(0,actorX,actorY-16));
				break;
			}
			case 3:{
				hasBlock = canMove(CWAMap.getInstance().getMapTile(0,actorX-16,actorY));
				break;
			}
		}
		if(hasBlock && CWAMap.getInstance().getMapTile(0,actorX,actorY) != 3) return false;
		return hasBlock;
	}

	/**
	 * Same shape as canSlide, probing one current-speed step ahead: true only when that tile is
	 * passable and the current tile is 2.
	 */
	public boolean canWater()
	{
		boolean hasBlock = true;
		switch(faceDir)
		{
			case 0:{
				hasBlock = canMove(CWAMap.getInstance().getMapTile(0,actorX,actorY+getCurProp((byte)0)));
				break;
			}
			case 1:{
				hasBlock = canMove(CWAMap.getInstance().getMapTile(0,actorX+getCurProp((byte)0),actorY));
				break;
			}
			case 2:{
				hasBlock = canMove(CWAMap.getInstance().getMapTile(0,actorX,actorY-getCurProp((byte)0)));
				break;
			}
			case 3:{
				hasBlock = canMove(CWAMap.getInstance().getMapTile(0,actorX-getCurProp((byte)0),actorY));
				break;
			}
		}
		if(hasBlock && CWAMap.getInstance().getMapTile(0,actorX,actorY) != 2) return false;
		return hasBlock;
	}

	/**
	 * Maps a probed tile to the next state and says whether to step: 0 or -1 walk, 3 slide, 2 swim
	 * when badge 3 allows it (else stop), 1 stop after switching to swimming if already on
	 * MAP_TILE_WATER; other values step without a state change.
	 */
	public boolean tileWork(byte map, byte dir)
	{
		switch(map)
		{
			case -1:
			case 0:{
				setState(CWAGlobal.PLAYER_STATE_RUN,dir);
				break;
			}
			case 1:{
				if(CWAMap.getInstance().getMapTile(0,actorX,actorY) == CWAGlobal.MAP_TILE_WATER) setState(CWAGlobal.PLAYER_STATE_SWIM,dir);
				return false;
			}
			case 2:{
				if(canMove((byte)2))
				{
					setState(CWAGlobal.PLAYER_STATE_SWIM,dir);
					break;
				}
				return false;
			}
			case 3:{
				setState((byte)6,dir);
				break;
			}
		}
		return true;
	}
/******************************Event part*************************************/
	public void itemTarget()
	{
		// An already opened box only shows a message and returns, leaving the player's state
		// unchanged; the other paths stand the player afterwards.
		if(((GameNpc)target).getRoleState() == CWAGlobal.BOX_OPEN)
		{
			GameWorld.getInstance()._gui.closeItemTips();
			GameWorld.getInstance()._gui.boxItemTips("此宝箱已空");
			return;
		}
		if(((GameNpc)target).npcType == CWAGlobal.BOX_AUTO)
		{
			// Auto boxes open only when the contents fit; the name comes from DataBase[4] for item
			// type 0 or DataBase[3] for type 2 and stays null for other types.
			if(canAddItem(((GameNpc)target).itemId,((GameNpc)target).itemNum,(byte)((GameNpc)target).itemType))
			{
				((GameNpc)target).setState(CWAGlobal.BOX_OPEN);
				addItem(((GameNpc)target).itemId,((GameNpc)target).itemNum,(byte)((GameNpc)target).itemType);
				String name = null;
				if(((GameNpc)target).itemType == 0) name = CWACommon.STR(CWADataManager.DataBase[4][((GameNpc)target).itemId][0]);
				else if(((GameNpc)target).itemType == 2) name = CWACommon.STR(CWADataManager.DataBase[3][((GameNpc)target).itemId][0]);
				GameWorld.getInstance()._gui.boxItemTips("获得: " + name,((GameNpc)target).itemNum);
			}
			else
			{
				GameWorld.getInstance()._gui.boxTips();
			}
			setState(CWAGlobal.PLAYER_STATE_STAND,faceDir);
		}
		else if(((GameNpc)target).npcType == CWAGlobal.BOX_KEY)
		{
			// Key boxes need one KEY in table 2, and the key is spent only when the contents also
			// fit.
			if(canRemoveItem(CWAGlobal.KEY,1,(byte)2))
			{
				if(canAddItem(((GameNpc)target).itemId,((GameNpc)target).itemNum,(byte)((GameNpc)target).itemType))
				{
					((GameNpc)target).setState(CWAGlobal.BOX_OPEN);
					removeItem(CWAGlobal.KEY,1,(byte)2);
					addItem(((GameNpc)target).itemId,((GameNpc)target).itemNum,(byte)((GameNpc)target).itemType);
					String name = null;
					if(((GameNpc)target).itemType == 0) name = CWACommon.STR(CWADataManager.DataBase[4][((GameNpc)target).itemId][0]);
					else if(((GameNpc)target).itemType == 2) name = CWACommon.STR(CWADataManager.DataBase[3][((GameNpc)target).itemId][0]);
					GameWorld.getInstance()._gui.boxItemTips("获得: " + name,((GameNpc)target).itemNum);
				}
				else
				{
					GameWorld.getInstance()._gui.boxTips();
				}
			}
			else
			{
			  GameWorld.getInstance()._gui.boxKeyTips();
			}
			setState(CWAGlobal.PLAYER_STATE_STAND,faceDir);
		}
	}

	/**
	 * Fires the current target once its role state is 0: chop and smash fire every obstacle
	 * gathered in npcBomb and empty it, sand is left as is, others go to state 1. Returns false
	 * with no target or a target not in state 0.
	 */
	public boolean bombTarget()
	{
		if(target == null) return false;
		if(((GameNpc)target).getRoleState() == 0)
		{
			GameEvent.begainTalk = true;
			if(((GameNpc)target).npcType == CWAGlobal.NPC_CHOP || ((GameNpc)target).npcType == CWAGlobal.NPC_SMASH)
			{
				for(int i=0;i<npcBomb.size();i++)
				{
					GameNpc npc = (GameNpc)npcBomb.elementAt(i);
					npc.setState((byte)1);
					npc.tipStop();
				}
				npcBomb.removeAllElements();
			}
			else
			{
				if(((GameNpc)target).npcType != CWAGlobal.NPC_SAND) ((GameNpc)target).setState((byte)1);
			}
			return true;
		}
		return false;
	}
	/**
	 * With the id already stacked, adding is allowed while the count is below itemMax whatever
	 * addCount is, since addToStack clamps; 98 plus 5 is allowed and ends at 99. A new id needs
	 * addCount of at most itemMax.
	 */
	private static boolean canAddToStack(int id,int addCount,Vector Items)
	{
		for(int i=0;i<Items.size();i++)
		{
			int[] item = (int[])Items.elementAt(i);
			if(item[0] == id)
			{
				if(item[1] < itemMax) return true;
				else return false;
			}
		}
		if(addCount > itemMax) return false;
		else return true;
	}

	/**
	 * True when the id is present with at least stackCount; an absent id gives false.
	 */
	private static boolean hasEnoughStack(int id,int stackCount,Vector Items)
	{
		for(int i=0;i<Items.size();i++)
		{
			int[] item = (int[])Items.elementAt(i);
			if(item[0] == id)
			{
				if(item[1] - stackCount >= 0) return true;
				else return false;
			}
		}
		return false;
	}

	/**
	 * When the bought item is a material (id 12 or more in pokMatertal), lists party pets now able
	 * to evolve: evolution id from column 19 (-1 none), material id column 20 plus 12, amount
	 * column 21, and required level EVOLE_LEVEL[stage-1] with stage from column 2 of the evolved
	 * pet.
	 */
	public void buyItemEvloe(int id,Vector item)
	{
		if(item.equals(pokMatertal) && id >= 12)
		{
			for(int i=0;i<pokPetSize;i++)
			{
				short evolveId = CWADataManager.getDataBase((byte)0,(short)pokPet[i].getPetId(),(byte)19);
				if(evolveId == -1) continue;
				short needCount = CWADataManager.getDataBase((byte)0,(short)pokPet[i].getPetId(),(byte)21);
				int materialId = CWADataManager.getDataBase((byte)0,(short)pokPet[i].getPetId(),(byte)20)+12;
				if(pokPet[i].canEvolution() > 0 && pokPet[i].getLevel() >= GamePet.EVOLE_LEVEL[CWADataManager.getDataBase((byte)0,evolveId,(byte)2)-1]
					&& getInstance().getItemNum(materialId,(byte)2) >= needCount)
				{
					// Each qualifying pet appends {pet id, DataBase[0][id][0]} to vectorEvole;
					// evoleData keeps only the last qualifying pet's level and id.
					if(GameWorld.vectorEvole == null) GameWorld.vectorEvole = new Vector();
					int[] base = new int[]{pokPet[i].getPetId(),CWADataManager.DataBase[0][pokPet[i].getPetId()][0]};
						GameWorld.vectorEvole.addElement(base);
						GameWorld.evoleData[0]=(byte)pokPet[i].getLevel();
						GameWorld.evoleData[1]=(byte)pokPet[i].getPetId();
						GameWorld.tipEvole = 0;
				}
			}
		}
	}

	/**
	 * Adds to an existing stack, clamped to itemMax, and returns true; an unseen id is appended as
	 * {id, addCount, 0} with no clamp and returns false, so the result tells merged from new
	 * rather than success.
	 */
	private static boolean addToStack(int id,int addCount,Vector Items)
	{
		for(int i=0;i<Items.size();i++)
		{
			int[] item = (int[])Items.elementAt(i);
			if(item[0] == id)
			{
				item[1]+=addCount;
				if(item[1] >= itemMax) item[1] = itemMax;
				return true;
			}
		}
		Items.addElement(new int[]{id,addCount,0});
		return false;
	}

	/**
	 * Subtracts without a floor; an entry with flag 0 is removed once it reaches 0 or less, one
	 * with flag 1 stays. Returns false only when the id is absent.
	 */
	private static boolean removeFromStack(int id,int stackCount,Vector Items)
	{
		for(int i=0;i<Items.size();i++)
		{
			int[] item = (int[])Items.elementAt(i);
			if(item[0] == id)
			{
				item[1]-=stackCount;
				if(item[1] <= 0 && item[2] == 0) Items.removeElementAt(i);
				return true;
			}
		}
		return false;
	}

	/**
	 * True when some party pet other than the one at index can still battle.
	 */
	public boolean canRemovePok(int index)
	{
		int count = 0;
		for(int i=0;i<pokPetSize;i++)
		{
			if(i == index) continue;
			if(pokPet[i].canBattle()) count++;
		}
		if(count > 0) return true;
		return false;
	}

	/**
	 * Routes table 0 by column 5 of DataBase[4] to balls or consumables, and table 2 by id to
	 * materials (12 and up) or the one-per-id amulet check; other tables give false.
	 */
	public boolean canAddItem(int id,int addCount,byte table)
	{
		switch(table)
		{
			case 0:{
				if(CWADataManager.DataBase[4][id][5] == 0)
				{
					return canAddToStack(id,addCount,pokBall);
				}
				else
				{
					return canAddToStack(id,addCount,pokConsumable);
				}
			}
			case 2:{
				if(id >= 12) return canAddToStack(id,addCount,pokMatertal);

				else return canAddPokAmulet(id);
			}
		}
		return false;
	}

	/**
	 * Table 2 always checks materials here, even for ids below 12.
	 */
	public boolean canRemoveItem(int id,int stackCount,byte table)
	{
		switch(table)
		{
			case 0:{
				if(CWADataManager.DataBase[4][id][5] == 0)
				{
					return hasEnoughStack(id,stackCount,pokBall);
				}
				else
				{
					return hasEnoughStack(id,stackCount,pokConsumable);
				}
			}
			case 2:{
				return hasEnoughStack(id,stackCount,pokMatertal);
			}
		}
		return false;
	}
	/******************************Event part*************************************/
	public boolean addItem(int id,int addCount,byte table)
	{
		// Same routing as canAddItem; returns addToStack's merged-or-new flag or addPokAmulet's
		// true, and false for other tables.
		switch(table)
		{
			case 0:{
				if(CWADataManager.DataBase[4][id][5] == 0)
				{
					return addToStack(id,addCount,pokBall);
				}
				else
				{
					return addToStack(id,addCount,pokConsumable);
				}
			}
			case 2:{
				if(id >= 12)
				{
					if(id == 17)
					{
						return addToStack(id,addCount,pokMatertal);
					}
					return addToStack(id,addCount,pokMatertal);
				}
				else return addPokAmulet(id);
			}
		}
		return false;
	}

	/**
	 * Same routing; returns false when the id is not held or the table is unknown.
	 */
	public boolean removeItem(int id,int stackCount,byte table)
	{
		switch(table)
		{
			case 0:{
				if(CWADataManager.DataBase[4][id][5] == 0)
				{
					return removeFromStack(id,stackCount,pokBall);
				}
				else
				{
					return removeFromStack(id,stackCount,pokConsumable);

				}
			}
			case 2:{
				return removeFromStack(id,stackCount,pokMatertal);
			}
		}
		return false;
	}

	/**
	 * Returns the held count, or 0 when the id is absent or the table unknown.
	 */
	public int getItemNum(int id,byte table)
	{
		switch(table)
		{
			case 0:{
				if(CWADataManager.DataBase[4][id][5] == 0)
				{
					for(int i=0;i<pokBall.size();i++)
					{
						int[] item = (int[])pokBall.elementAt(i);
						if(item[0] == id) return item[1];
					}
				}
				else
				{
					for(int i=0;i<pokConsumable.size();i++)
					{
						int[] item = (int[])pokConsumable.elementAt(i);
						if(item[0] == id) return item[1];
					}
				}
				break;
			}
			case 2:{
				for(int i=0;i<pokMatertal.size();i++)
				{
					int[] item = (int[])pokMatertal.elementAt(i);
					if(item[0] == id) return item[1];
				}
				break;
			}
		}
		return 0;
	}
////Shop part
	public void getSaleArr()
	{
		// Rebuilds saleItem from balls then consumables whose column 4 in DataBase[4] is 0; the
		// entries are the same arrays as in the bag, so count changes show in both.
		if(saleItem == null) saleItem = new Vector();
		else saleItem.removeAllElements();
		for(int i=0;i<pokBall.size();i++)
		{
			int[] item = (int[])pokBall.elementAt(i);
			if(CWADataManager.DataBase[4][item[0]][4] == 0)
				saleItem.addElement(item);
		}
		for(int i=0;i<pokConsumable.size();i++)
		{
			int[] item = (int[])pokConsumable.elementAt(i);
			if(CWADataManager.DataBase[4][item[0]][4] == 0)
				saleItem.addElement(item);
		}
	}
///*******************************SpecialItem*********************************************
	public boolean addPokSpecial(int id)
	{
		// Appends a new entry on each call: id 0 starts as {0, 0, 0}, others as {id, 1, 0}, and
		// ids 1 to 4 also mark mount slot id-1 as owned.
		int[] item;
		if(id == 0) item = new int[]{id,0,0};
		else
		{
			item = new int[]{id,1,0};
			if(id == 1 || id == 2 || id ==3 || id ==4) pokRidePet[id-1] = 1;
		}
		pokSpecial.addElement(item);
		return true;
	}

	/**
	 * Adds count to field 2 of the first matching entry, capped at 99, or appends {id, 0, count}.
	 */
	public void addPokSpecial(int id,int count)
	{
		for(int i=0;i<pokSpecial.size();i++)
		{
			int[] item = (int[])pokSpecial.elementAt(i);
			if(item[0] == id)
			{
				item[2] += count;
				if(item[2] >= 99) item[2] = 99;
				return;
			}
		}
		int[] item = new int[]{id,0,count};
		pokSpecial.addElement(item);
	}

	/**
	 * Returns 1 when adding would pass 99, 0 when an existing stack of id 7, 8 or 9 can take it,
	 * and -1 otherwise. Example: 95 held of id 8 plus 5 makes 100, so 1.
	 */
	public int canAddPokSpecial(int id,int count)
	{
		for(int i=0;i<pokSpecial.size();i++)
		{
			int[] item = (int[])pokSpecial.elementAt(i);
			if(item[0] == id)
			{
				if(id == 7 || id == 9 || id == 8)
			{
				if(item[2] + count > 99) return 1;
				return 0;
			}
			}
		}
		if(count > 99) return 1;
		return -1;
	}

	/**
	 * For ids 7, 8 and 9 the first matching entry mutates pokPet[pokIndex] and uses one from field
	 * 2 by replacing the entry array; with a count of 0 the entry is removed instead, and true is
	 * returned. For other ids the first matching entry not in use is switched on by a new array
	 * and false is returned.
	 */
	public boolean openPokSpecial(int id,int pokIndex)
	{
		for(int i=0;i<pokSpecial.size();i++)
		{
			int[] item = (int[])pokSpecial.elementAt(i);
			if(item[0] == id && (id == 7 || id == 9 || id == 8))
			{
				pokPet[pokIndex].setMutation((byte)id);
				if(item[2] > 0)
				{
					item[2]--;
					pokSpecial.setElementAt(new int[]{item[0],0,item[2]},i);
				}
				else if(item[2] <= 0) pokSpecial.removeElementAt(i);
				return true;
			}
			if(item[0] == id && item[1] == 0)
			{
				pokSpecial.setElementAt(new int[]{item[0],1,item[2]},i);
				break;
			}
		}
		return false;
	}

	/**
	 * Switches the first in-use entry of id off, again by replacing the array.
	 */
	public void closePokSpecial(int id)
	{
		for(int i=0;i<pokSpecial.size();i++)
		{
			int[] item = (int[])pokSpecial.elementAt(i);
			if(item[0] == id && item[1] == 1)
			{
				pokSpecial.setElementAt(new int[]{item[0],0,item[2]},i);
				return;
			}
		}
	}

	public boolean isUserPokSpecial(int id)
	{
		for(int i=0;i<pokSpecial.size();i++)
		{
			int[] item = (int[])pokSpecial.elementAt(i);
			if(item[0] == id && item[1] == 1) return true;
		}
		return false;
	}
//////Amulet part
	public boolean addPokAmulet(int id)
	{
		// Appends {id, 0, 0} without checking; uniqueness is left to canAddPokAmulet.
		int[] item = {id,0,0};
		pokAmulet.addElement(item);
		return true;
	}

	public boolean canAddPokAmulet(int id)
	{
		for(int i=0;i<pokAmulet.size();i++)
		{
			int[] item = (int[])pokAmulet.elementAt(i);
			if(item[0] == id)
			{
				return false;
			}
		}
		return true;
	}

	public boolean isUserPokAmulet(int id)
	{
		for(int i=0;i<pokAmulet.size();i++)
		{
			int[] item = (int[])pokAmulet.elementAt(i);
			if(item[0] == id && item[1] == 1) return true;
		}
		return false;
	}

	public boolean userPokAmulet(int id)
	{
		for(int i=0;i<pokAmulet.size();i++)
		{
			int[] item = (int[])pokAmulet.elementAt(i);
			if(item[0] == id)
			{
				item[1] = 1;
				return true;
			}
		}
		return false;
	}

	/**
	 * -1 means no amulet and returns false; otherwise the first entry of id is marked unequipped.
	 */
	public boolean downPokAmulet(int id)
	{
		if(id == -1) return false;
		for(int i=0;i<pokAmulet.size();i++)
		{
			int[] item = (int[])pokAmulet.elementAt(i);
			if(item[0] == id)
			{
				item[1] = 0;
				return true;
			}
		}
		return false;
	}

	/**
	 * Equips the amulet on pokPet[pokIndex] through prop 5: the pet's own amulet is released
	 * first; if this amulet is worn elsewhere it is taken off the first party pet holding it, or
	 * else cleared in the first bank array whose element 2 matches; finally it is marked equipped
	 * and stored on the pet.
	 */
	public void userAmulet(int amulet,int pokIndex)
	{
		if(pokPet[pokIndex].getProp((byte)5) >= 0)
		{
			downPokAmulet(pokPet[pokIndex].getProp((byte)5));
			pokPet[pokIndex].setProp((byte)5,(short)-1);
		}
		if(isUserPokAmulet(amulet))
		{
			downPokAmulet(amulet);
			int found=0;
			for(int i=0;i<pokPetSize;i++)
			{
				if(pokPet[i].getProp((byte)5) == amulet)
				{
					pokPet[i].setProp((byte)5,(short)-1);
					found=1;
					break;
				}
			}
			if(found==0)
			{
				for(int i=0;i<pokPetBank.size();i++)
				{
					int[] pet = (int[])pokPetBank.elementAt(i);
					if(pet[2] == amulet)
					{
						pet[2] = -1;
						break;
					}
				}
			}
		}
		userPokAmulet(amulet);
		pokPet[pokIndex].setProp((byte)5,(short)amulet);
	}
//////PokePet part
	public byte canAddPet()
	{
		// 0 when the party has room, 1 when only the bank has room, 2 when both are full.
		if(pokPetSize < pokPetMax) return 0;
		if(pokPetBank.size() < bankPetMax) return 1;
		return 2;
	}

	public boolean canAddBankPet()
	{
		if(pokPetBank.size() < bankPetMax) return true;
		return false;
	}

	/**
	 * Appends at pokPetSize and records the species as owned in the book group given by pet data
	 * 1.
	 */
	public void addPokPet(int id,int level,short maxHp,byte maxEnDu,short maxspp,byte maxGrip,int[] skill)
	{
		pokPet[pokPetSize] = new GamePet();
		pokPet[pokPetSize].init(id,level,maxHp,maxEnDu,maxspp,maxGrip);
		pokPet[pokPetSize].setSkill(skill);
		setPokPetMapValue((byte)pokPet[pokPetSize].getPetData((byte)1),id,(byte)2);
		pokPetSize++;
	}

	/**
	 * Inserts at pokIndex: a placeholder fills the end slot, arraycopy shifts slots pokIndex to
	 * size-1 up by one over it, then the new pet takes pokIndex. Example: size 3, index 1 moves
	 * slots 1 and 2 to 2 and 3. The book is not updated here.
	 */
	public void addPokPet(int pokIndex,int id,int level,short maxHp,byte maxEnDu,short maxspp,byte maxGrip,int[] skill)
	{
		pokPet[pokPetSize] = new GamePet();
		System.arraycopy(pokPet,pokIndex,pokPet,pokIndex+1,pokPetSize-pokIndex);
		pokPet[pokIndex] = null;
		pokPet[pokIndex] = new GamePet();
		pokPet[pokIndex].init(id,level,maxHp,maxEnDu,maxspp,maxGrip);
		pokPet[pokIndex].setSkill(skill);
		pokPetSize++;
	}

	/**
	 * Takes the bank array layout: elements 0 to 5 for the first init, 6 to 8 for the second,
	 * skills from 9.
	 */
	public void addPokPet(int data[])
	{
		pokPet[pokPetSize] = new GamePet();
		pokPet[pokPetSize].init(data[0],data[1],(short)data[2],(byte)data[3],(short)data[4],(byte)data[5]);
		pokPet[pokPetSize].init((short)data[6],data[7],data[8]);
		int[] skill = new int[data.length-9];
		for(int i=0;i<skill.length;i++) skill[i] = data[i+9];
		pokPet[pokPetSize].setSkill(skill);
		setPokPetMapValue((byte)pokPet[pokPetSize].getPetData((byte)1),data[0],(byte)2);
		pokPetSize++;
	}

	/**
	 * Shifts later pets down one and nulls the old last slot; pokIndex must be below pokPetSize.
	 */
	public void removePokPet(int pokIndex)
	{
		pokPet[pokIndex] = null;
		for(int i=pokIndex;i<pokPetSize-1;i++)
		{
			pokPet[i] = pokPet[i+1];
			pokPet[i+1] = null;
		}
		pokPetSize--;
	}

	/**
	 * Removes the first party pet with that species id, if any.
	 */
	public void removePok(int Id)
	{
		for(int i=0;i<pokPetSize;i++)
		{
			if(pokPet[i].getPetId() == Id)
			{
				removePokPet(i);
				break;
			}
		}
	}

	/**
	 * Largest missing amount of prop 1 (prop minus current) across the party, or -1 when none is
	 * missing. Example: missing 0, 12 and 5 gives 12. Needs at least one pet, as missing[0] is
	 * read.
	 */
	public int getPetMaxRecorer()
	{
		int[] missing = new int[pokPetSize];
		for(int i=0;i<pokPetSize;i++)
		{
			missing[i] = pokPet[i].getProp((byte)1)-pokPet[i].getCurProp((byte)1);
		}
		int max = missing[0];
		for(int i=1;i<missing.length;i++)
		{
			if(max < missing[i]) max = missing[i];
		}
		if(max == 0) return -1;
		return max;
	}

	/**
	 * Moves the pet at pokIndex to the front and shifts those before it back one: A B C D with
	 * index 2 becomes C A B D.
	 */
	public void changeSite(int pokIndex)
	{
		GamePet pet = pokPet[pokIndex];
		for(int i=pokIndex;i>0;i--)
			pokPet[i] = pokPet[i-1];
		pokPet[0] = pet;
	}

	/**
	 * Packs a pet in the bank layout and records its species as owned under the group in column 1
	 * of DataBase[0].
	 */
	public void addBankPet(int id,int level,short maxHp,byte maxEnDu,short maxspp,byte maxGrip,int nature,int lv_hp,int lv_spd,int[] skill)
	{
		int[] petInfo = new int[9+skill.length];
		petInfo[0]=id;
		petInfo[1]=level;
		petInfo[2]=maxHp;
		petInfo[3]=maxEnDu;
		petInfo[4]=maxspp;
		petInfo[5]=maxGrip;
		petInfo[6]=nature;
		petInfo[7]=lv_hp;
		petInfo[8]=lv_spd;
		System.arraycopy(skill,0,petInfo,9,skill.length);
		pokPetBank.addElement(petInfo);
		setPokPetMapValue((byte)CWADataManager.DataBase[0][id][1],id,(byte)2);
	}

	public void addBankPet(int[] petInfo)
	{
		pokPetBank.addElement(petInfo);
		setPokPetMapValue((byte)CWADataManager.DataBase[0][petInfo[0]][1],petInfo[0],(byte)2);
	}

	/**
	 * Replaces a bank entry without touching the book.
	 */
	public void setBankPet(int pokIndex,int[] petInfo)
	{
		pokPetBank.setElementAt(petInfo,pokIndex);
	}

	public void removeBankPet(int pokIndex)
	{
		pokPetBank.removeElementAt(pokIndex);
	}

	/**
	 * Builds a fresh GamePet from the stored array; the bank entry is left in place.
	 */
	public GamePet getBankPet(int pokIndex)
	{
		GamePet pet = new GamePet();
		int[] skill;
		int[] petInfo = (int[])pokPetBank.elementAt(pokIndex);
		pet.init(petInfo[0],petInfo[1],(short)petInfo[2],(byte)petInfo[3],(short)petInfo[4],(byte)petInfo[5]);
		pet.init((short)petInfo[6],petInfo[7],petInfo[8]);
		skill = new int[petInfo.length-9];
		for(int i=0;i<skill.length;i++) skill[i] = petInfo[i+9];
		pet.setSkill(skill);
		return pet;
	}

	/**
	 * Stores the pet's getBaseData array, then closes the gap in the party.
	 */
	public void petBagtoBank(int pokIndex)
	{
		pokPetBank.addElement(pokPet[pokIndex].getBaseData());
		removePokPet(pokIndex);
	}

	/**
	 * Appends the bank pet to the party before removing it from the bank, so the party needs a
	 * free slot.
	 */
	public void petBanktoBag(int pokIndex)
	{
		pokPet[pokPetSize] = getBankPet(pokIndex);
		pokPetSize++;
		removeBankPet(pokIndex);
	}

	/**
	 * Writes the next of the five hatch slots.
	 */
	public void setHatchPet(short id)
	{
		hatchPet[hatchPetNum] = id;
		hatchPetNum++;
	}
/*******************************BadgePart)**************************************/
	public void setPokBadgeValue(byte badge,byte field,byte value)
	{
		// After every write, if badge 0 field 0 is 2, the screen change alpha area is set to half
		// of column 5 of DataBase[2] row 0 for both width and height.
		pokBadge[badge][field] = value;
		if(pokBadge[0][0] == 2)
		{
			CWAScreenChange.getInstance().setAlphaWH(
			CWADataManager.getDataBase((byte)2,(short)0,(byte)5)/2,
			CWADataManager.getDataBase((byte)2,(short)0,(byte)5)/2);
		}
	}

	public byte getPokBadgeValue(byte badge, byte field)
	{
		return pokBadge[badge][field];
	}

	/*******************************PokePet Book**************************************/
	public void setPokPetMapValue(byte group,int id,byte value)
	{
		// The first sighting of id in its group appends it to pokPetType and bumps pokPetNum;
		// value 2 also bumps the owned and rarity counts. Later calls write only when the stored
		// value is 0 or 1, so an owned entry is never lowered or counted twice: 1 then 2 counts
		// once, 2 then 1 changes nothing.
		if(addPokPetMap(group,id))
		{
			pokPetType[group][pokPetNum[group]] = (byte)id;
			pokPetNum[group]++;
			if(value == 2)
			{
				pokPetTypeNum++;
				if(CWADataManager.DataBase[0][id][22] == 2) pokPetGodz++;
				else if(CWADataManager.DataBase[0][id][22] == 1) pokPetRare++;
			}
			pokPetMap[group][id-pokPetMapArray[group]] = value;
		}
		else if(getPokPetMapValue(group,id) <= 1)
		{
			if(value == 2)
			{
				pokPetTypeNum++;
				if(CWADataManager.DataBase[0][id][22] == 2) pokPetGodz++;
				else if(CWADataManager.DataBase[0][id][22] == 1) pokPetRare++;
			}
			pokPetMap[group][id-pokPetMapArray[group]] = value;
		}
	}

	/**
	 * The index is the id minus the group start, so the id must belong to that group: id 70 in group
	 * 4 reads pokPetMap[4][6].
	 */
	public byte getPokPetMapValue(byte group,int id)
	{
		return pokPetMap[group][id-pokPetMapArray[group]];
	}

	/**
	 * True when id is not yet in the group's list of first sightings.
	 */
	public boolean addPokPetMap(byte group,int id)
	{
		for(int i=0;i<pokPetNum[group];i++)
		{
			if(pokPetType[group][i] == id) return false;
		}
		return true;
	}

	/*************************Passometer*****************************************/
	public void openPassometer()
	{
		// Encounter counting in passometerUpdate only runs while this is on.
		passometerOn = true;
	}

	public void clossPassometer()
	{
		passometerOn = false;
	}

	/**
	 * Scene 4 room 1 draws from 4 and 8; elsewhere the range from init data is used.
	 */
	public int getPassometer()
	{
		if(GameWorld.getInstance().sceneId == 4 && GameWorld.getInstance().roomId == 1) return CWATools.getRandom(4,8);
		return CWATools.getRandom(passometerMin,passometerMax);
	}

	/**
	 * Called once per taken step; does nothing while an event runs or while the main quest index
	 * is 0.
	 */
	public void passometerUpdate()
	{
		if(!GameWorld.getInstance()._event.isEventRun() && GameEvent.mainQuestIndex != 0)
		{
			passStep--;
			if(passStep <= 0)
			{
				GameWorld.getInstance().showSignEnemy(false);
				passStep = 0;
			}
			avertStep--;
			if(avertStep == 0)
			{
				sprite.aphaSprite(0);
				avertStep = -1;
			}
			// The encounter count drops only when the map has pet enemies and avertStep is 0 or
			// less.
			if(GameWorld.getInstance().havePetEnemy() && avertStep <= 0)
			{
				if(passometerOn && passometer > 0)
				{
					if(pokRidePet[1] != 2 && pokRidePet[3] != 2) passometer--;                 //当骑乘时,显示器记数暂停
				}
			}
		}
	}

	/**
	 * A battle is due once the count reaches 0 or below.
	 */
	public boolean isBattle()
	{
		if(passometer <= 0) return true;
		return false;
	}

/***********************Gold Part*****************************************/

	private int gold;
	public int getGold()
	{
		return gold;
	}
	public void addGold(int add)
	{
		gold+=add;
	}
	/**
	 * Subtracts the amount; check canSubGold first to keep gold from going negative.
	 */
	public void setGold(int sub)
	{
		gold-=sub;
	}
	public boolean canSubGold(int value)
	{
		if(gold>=value) return true;
		return false;
	}

/****************************Badge Part*********************************************************************/
	private int badge;
	public int getBadge()
	{
		return badge;
	}
	public void addBadge(int add)
	{
		badge+=add;
	}
	/**
	 * Subtracts the amount; check canSubBadge first to keep the points from going negative.
	 */
	public void setBadge(int sub)
	{
		badge-=sub;
	}
	public boolean canSubBadge(int value)
	{
		if(badge>=value) return true;
		return false;
	}

	//0:gold ; 1:badge
	public boolean canBuy(int value,int price,int table)
	{
		// Column 4 of the item row chooses the currency: 0 pays gold, anything else badge points.
		if(CWADataManager.DataBase[table][value][4] == 0) return canSubGold(price);
		return canSubBadge(price);
	}

	/**
	 * The rest of a new game comes from /data/script/start.mid. Each row starts with its kind: {0,
	 * main quest index}; {1, petId, level, prop 5, prop 6, rank, mutation, skill count n, n skill
	 * ids, n energies} adds a pet to the party; {3, id, count} puts items of table 4 in the bag.
	 */
	public final void newGame()
	{
		// Every new game starts with pet 68 at level 7 and special item 0 before the script rows
		// are applied.
		addPokPet(68,7,(short)-1,(byte)2,(short)2,(byte)-1,new int[]{1,40,45});
		addPokSpecial(0);
		// Rows of kinds other than 0, 1 and 3 are skipped.
		short[][] rows = CWATools.getShort2DArray(CWATools.getInputStream("/data/script/start.mid"));
		for(int i=0;i<rows.length;i++)
		{
			short[] r = rows[i];
			switch(r[0])
			{
				case 0:
					GameEvent.mainQuestIndex = r[1];
					break;
				case 1:
					// Everything after element 6 is passed as the skill array.
					int[] skill = new int[r.length-7];
					for(int j=0;j<skill.length;j++) skill[j] = r[j+7];
					addPokPet(r[1],r[2],r[3],(byte)r[4],r[5],(byte)r[6],skill);
					break;
				case 3:
					addItem(r[1],r[2],(byte)0);
					break;
			}
		}
	}
	/**
	 * Whenever a sprite is loaded during an alpha period (avertStep above 0), alpha variant 1 is
	 * reapplied, so mounting or dismounting keeps it. Always returns true.
	 */
	public boolean initSprite(int id,boolean albe)
	{
		super.initSprite(id,albe);
		if(avertStep > 0)
			{
				sprite.aphaSprite(1);
			}
			return true;
	}

	/**
	 * Pausing sets the player back to standing in the current facing.
	 */
	public void gamePause()
	{
		setState(CWAGlobal.PLAYER_STATE_STAND,faceDir);
	}
}
