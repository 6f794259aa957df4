/*
 * Defines the game's shared numeric codes as compile-time byte and short constants. They cover
 * states for the top-level loop, world screens, actors, doors, camera, battle and quests, plus
 * column indices into the data tables and slot numbers for saved records. Nothing here runs. Each
 * value is a constant expression, so the Java compiler copies it into the code that uses it, and a
 * change here only reaches that code once it is recompiled. Each group is numbered on its own and
 * many reuse small values, so a number means something only alongside the group it came from. Many
 * groups end in a *_MAX entry one past their last member, which can serve as an array length or
 * loop bound.
 */
package MIDENIA;

/**
 * Every field of an interface is implicitly public, static and final, so the explicit modifiers
 * add nothing. A class that implements this interface can use each name without a prefix.
 */
public interface CWAGlobal
{
    //游戏阶段
    public static final byte GAMESTATE_STANDBY=0;                 //开机待命
    /**
     * Game states are numbered densely from 0 in list order. The stored and compared value is the
     * number, not the name, so moving an entry changes its meaning wherever it is saved or
     * switched on.
     */
    public static final byte GAMESTATE_EXIT=1;                //结束游戏
    public static final byte GAMESTATE_PAUSE=2;                                             //暂停
    public static final byte GAMESTATE_FIRSTINIT=3;            //初始化第一次
    public static final byte GAMESTATE_EXITREQUEST=4;           //请求退出游戏
    public static final byte GAMESTATE_CAUTION=5;                 //注意事项
    public static final byte GAMESTATE_SOUNDOPEN=6;            //是否开启音量
    public static final byte GAMESTATE_INIT_MENU=7;             //初始化菜单
    public static final byte GAMESTATE_RUN_MENU=8;              //菜单运行
    public static final byte GAMESTATE_INIT_WORLD=9;                  //初始化祖卡世界
    public static final byte GAMESTATE_BACK_WORLD=10;               //初始化后台世界
    public static final byte GAMESTATE_RUN_WORLD=11;            //运行祖卡世界
    public static final byte GAMESTATE_INIT_BATTLE=12;             //初始化战斗
    public static final byte GAMESTATE_RUN_BATTLE=13;             //运行战斗
    public static final byte GAMESTATE_LOADGAME=14;            //是否读取游戏
    public static final byte GAMESTATE_SPLOGO=15;                  //显示官方logo
    public static final byte GAMESTATE_CWALOGO=16;             //显示CWAlogo
    public static final byte GAMESTATE_INIT_CG=17;            //初始化动画
    public static final byte GAMESTATE_RUN_CG=18;              //播放CG动画
    public static final byte GAMESTATE_INIT_CONSOLE=19;          //初始化控制台
    public static final byte GAMESTATE_RUN_CONSOLE=20;          //运行控制台
    public static final byte GAMESTATE_MENU_CARTOON=21;        //菜单过场动画
    public static final byte GAMESTATE_EVENT_WORLD=22;          //剧情场景
    public static final byte GAMESTATE_WHARF_WORLD=23;         //码头场景
    /**
     * States run 0 through 23 with no gaps, so 24 is both their count and the first value that is
     * not a state. A new state would take 24, and this would move to 25.
     */
    public static final byte GAMESTATE_MAX=24;
    
    /**
     * The load progress values run 0, 1, 2 in the order on, in progress and finished. A field left
     * at its Java default of 0 therefore reads as LOAD_STATE_ON.
     */
    public static final byte LOAD_STATE_ON=0;                  //读取状态
    public static final byte LOAD_STATE_ING=1;                  //读取进行中
    public static final byte LOAD_STATE_OFF=2;                 //读取完成
    
    /**
     * In both this group and the border group below, -1 marks "none" and real choices start at 0.
     * A test of >= 0 therefore separates "some font or border" from none, but -1 can never be used
     * as an array index.
     */
    public static final byte NO_FONT=-1;                           //无字体
    public static final byte ON_FONT=0;                           //有字体
    
    public static final byte BORDER_NO=-1;                          //无边框
    public static final byte BORDER_LR=0;                          //左右边框
    public static final byte BORDER_UD=1;                          //上下边框
    public static final byte BORDER_LRUD=2;                        //完全边框
    
    /**
     * World sub-screens run 0 through 33 without gaps. Unlike most groups they have no closing MAX
     * entry, so their count of 34 is not written anywhere here.
     */
    public static final byte GAMEWORLD_RUN=0;                   //运行
    public static final byte GAMEWORLD_SHOP=1;                    //商店
    public static final byte GAMEWORLD_SHOP_BUY=2;                   //购买界面
    public static final byte GAMEWORLD_SHOP_SALL=3;                  //出售界面
    public static final byte GAMEWORLD_SMALLMAP=4;                   //小地图
    public static final byte GAMEWORLD_CHOICEMOUNT=5;           //宠物标记
    public static final byte GAMEWORLD_GAMEMENU=6;                  //游戏菜单
    public static final byte GAMEWORLD_CHECKPET=7;                 //查看宠物
    public static final byte GAMEWORLD_BAG=8;                      //背包
    public static final byte GAMEWORLD_COURSE=9;                  //流程
    public static final byte GAMEWORLD_QUEST=10;                     //任务界面
    public static final byte GAMEWORLD_PETMAP=11;                    //宠物地图界面
    public static final byte GAMEWORLD_PETBADGE=12;                     //宠物徽章界面
    public static final byte GAMEWORLD_SYSTEM=13;                    //选项界面
    public static final byte GAMEWORLD_BODYSHOP=14;                   //造型店界面
    public static final byte GAMEWORLD_PETBANK=15;                   //玄灵界面
    public static final byte GAMEWORLD_BANKNPC=16;                   //玄灵店NPC界面
    public static final byte GAMEWORLD_PETITEM=17;                    //宠物道具界面
    public static final byte GAMEWORLD_PETEQUIP=18;                    //宠物装备界面
    public static final byte GAMEWORLD_PETSTONE=19;                     //宠物信条界面
    public static final byte GAMEWORLD_HELP=20;                     //帮助
    public static final byte GAMEWORLD_SETTING=21;                     //设置
    public static final byte GAMEWORLD_SMSSAVE=22;                     //短信保存
    public static final byte GAMEWORLD_DIALOG=23;                     //对话
    public static final byte GAMEWORLD_TRANSMIT=24;                     //传送
    public static final byte GAMEWORLD_SMSLEARN=25;                    //短信学习
    public static final byte GAMEWORLD_BODY_SHOP=26;                   //吉他店
    public static final byte GAMEWORLD_EXCHANGE=27;                    //交换碎片
    public static final byte GAMEWORLD_WHARF=28;                     //码陆码头
    public static final byte GAMEWORLD_SWHARF=29;                    //尖刺码头
    public static final byte GAMEWORLD_BUYEGG=30;                     //购买宠物蛋
    public static final byte GAMEWORLD_NPCEXC=31;
    public static final byte GAMEWORLD_MASHOP=32;                    
    public static final byte GAMEWORLD_MENU=33;
    
    
    //**********************MAP***********************
    //地编
    public static final short TOTAL_ROOM=127;                          //场景个数
    /**
     * Declared short because 200 is larger than 127, the biggest value a byte can hold. The room
     * count just above sits exactly at that byte limit, though it is also typed short.
     */
    public static final short TOTAL_TASK=200;                          //任务起始ID
    
    public static final short GYM_SCENE=9;                          //训练场场景ID第9个场景
    public static final short MAZE_SCENE=10;                          //迷宫场景ID第10个场景
    //事件信息
    public static final short OBJECT_SAVE=0;                      //事件开启信息
    public static final short POS_SAVE=1;                      //位置信息
    /**
     * Counts the two event-save kinds, 0 and 1, so an array indexed by OBJECT_SAVE and POS_SAVE
     * needs this many slots.
     */
    public static final short OBJECT_MAX=2;

    /**
     * BADGE_NPC and KEY both equal 17. A comparison against one also matches the other, and only
     * the place the number is used tells them apart.
     */
    public static final short BADGE_NPC=17;                           //徽章任务ID
    public static final short KEY=17;                           //钥匙品牌
    //训练家
    public static final byte ENEMY_NUM1=10;                        //系列前10场训练家
    public static final byte ENEMY_LEVEL1=30;
    /**
     * The suffixes pair a number with a level: 10 with 30 in the first pair, then 30 with 40 in
     * the second. ENEMY_NUM2 and ENEMY_LEVEL1 share the value 30 but belong to different pairs.
     */
    public static final byte ENEMY_NUM2=30;                        //10场之后场训练家
    public static final byte ENEMY_LEVEL2=40;
    
    //百里挑一模式
    public static final short PASSOMETERMIN=40;                  //速率最小值
    /**
     * The rate limits span 40 to 100, a width of 60, while the icon frame limits span 4 to 8, a
     * width of 4. The two ranges have different widths and different start points.
     */
    public static final short PASSOMETERMAX=100;                  //速率最大值
    public static final short PASSOM_SPR_MIN=4;                   //速率图标帧最小值
    public static final short PASSOM_SPR_MAX=8;                  //速率图标帧最大值
    //游戏选项菜单命令ID
    public static final byte GAMEMENU_STATIC=0;                          //状态
    public static final byte GAMEMENU_SETTING=1;                          //选项
    public static final byte GAMEMENU_HELP=2;                          //帮助
    public static final byte GAMEMENU_ABOUT=3;                          //关于
    public static final byte GAMEMENU_EXIT=4;                          //退出
    /**
     * Game menu commands run 0 to 5 with no count constant, and GAMEMENU_DELET is the highest.
     */
    public static final byte GAMEMENU_DELET=5;                          //删除存档
    //****************SPRITE*************************
    public static final byte OBJECTSPRITE_SPRITE_ID=0;                   //精灵ID索引
    public static final byte OBJECTSPRITE_IMAGE_ID=1;               //图片ID索引
    
    /**
     * The sprite transform codes are 0, 1, 3 and 4, with no 2. They cannot serve as a dense index,
     * and a loop from SPRITE_TRANS_NO to SPRITE_TRANS_DOWN would also visit 2.
     */
    public static final byte SPRITE_TRANS_NO=0;                     //无变换
    public static final byte SPRITE_TRANS_RIGHT=1;                     //右变换
    public static final byte SPRITE_TRANS_DOWN_RIGHT=3;             //下右翻转
    public static final byte SPRITE_TRANS_DOWN=4;                                     //下翻转

    /**
     * The two modes other than play-once are negative. ANIMATE_ONCE is therefore the largest value
     * in the group, and a test of < 0 picks out hold and repeat together.
     */
    public static final byte ANIMATE_HOLD=-2;                     //渐隐驻留
    public static final byte ANIMATE_REPEAT=-1;                 //重复
    public static final byte ANIMATE_ONCE=0;                     //一次性
  
    /**
     * These are counts of values per record. If records are packed back to back, module n begins
     * at n*5, so the third module (n=2) starts at 10 and ends at 14.
     */
    public static final byte MODULEDATALENGTH=5;                 //模块数据长度
    public static final byte FRMAEDATALENGTH=4;                 //帧数据长度
    public static final byte ACTIONDATALENGTH=2;                 //动作数据长度
    /**
     * This action record length is twice the plain one, 4 against 2. Stepping through the same
     * data with the wrong one would land on the wrong record boundaries.
     */
    public static final byte ACTIONDATALENGTHSP=4;              //动作数据长度

    //*******************WORLD*************************
    //碰撞图像层ID
    public static final byte LAYER_COLLIDE=0;    
    //底图层ID
    public static final byte LAYER_GROUND=1;    
    //遮罩贴图层ID
    public static final byte LAYER_SURFACE=2;    
    //隐藏层
    public static final byte LAYER_HIDE=3;    
    //人物图层ID
    public static final byte LAYER_ACTOR_TOP=0;   
    /**
     * Actor layers start again from 0 and reuse the map layer numbers 0 to 2. An actor layer value
     * is not a map layer index, even where the numbers match.
     */
    public static final byte LAYER_ACTOR=1; 
    public static final byte LAYER_ACTOR_DOWN=2; 
    
    //****************ACTOR*******************
    /**************************actor类型*********************/
    public static final byte ACTOR_NPC=0;                  //NPC     
    public static final byte ACTOR_DOOR=1;                   //门
    public static final byte ACTOR_ENEMY=2;               //怪物
    public static final byte ACTOR_ITEM=3;                  //药品
    /**
     * Counts the four actor kinds 0 to 3. ACTOR_PET and ENEMY_PET further down also use 0 and 1,
     * but they form a separate battle-side pair and are not counted here.
     */
    public static final byte ACTOR_MAX=4;
    
    /**
     * NPC kinds run 0 to 18 with no gaps and no count constant. They are separate from the
     * NPC_STATE_* facing values and from the NPC_STATE, NPC_VISABLE and NPC_DIR indices later,
     * which also start at 0.
     */
    public static final byte NPC_BUILD=0;                        //建筑
    public static final byte NPC_NPC=1;                          //平台
    public static final byte NPC_UDMOVE=2;                            //上下移动
    public static final byte NPC_LRMOVE=3;                          //左右移动
    public static final byte NPC_FIRE=4;                          //岩浆 
    public static final byte NPC_GROW=5;                          //草地
    public static final byte NPC_SMASH=6;                         //石头
    public static final byte NPC_CHOP=7;                        //树木
    public static final byte NPC_PUSH=8;                         //推动物
    public static final byte NPC_STAND_RL=9;                    //左右站立物
    public static final byte NPC_STAND_UD=10;                   //上下站立物
    public static final byte NPC_BUTTON=11;                        //按钮
    public static final byte NPC_WIND_UD=12;                    //上下风
    public static final byte NPC_WIND_RL=13;                     //左右风
    public static final byte NPC_LASER=14;                          //激光
    public static final byte NPC_DOOR=15;                            //门
    public static final byte NPC_SAND=16;                        //沙砾
    public static final byte NPC_NOWORD=17;                       //虚空
    public static final byte NPC_NOSHA=18;                        //阴影


    /**
     * Kind and open state reuse 0 and 1: BOX_AUTO/BOX_KEY for the box kind and BOX_CLOSE/BOX_OPEN
     * for whether it is open. A stored 0 therefore means auto or closed depending on which field
     * holds it.
     */
    public static final byte BOX_AUTO=0;                              //自动箱子
    public static final byte BOX_KEY=1;                              //关键箱子
    public static final byte BOX_CLOSE=0;                              //箱子关闭
    public static final byte BOX_OPEN=1;                              //箱子打开

    /**
     * Door kinds run 0 to 4. The door states just below reuse 0 to 3, so a door's kind and its
     * current state must be kept in separate fields.
     */
    public static final byte DOOR_AUTO=0;                              //自动门
    public static final byte DOOR_STATIC=1;                              //静态门
    public static final byte DOOR_ONEWAY=2;                              //单程门
    public static final byte DOOR_COLL=3;                              //碰撞门
    public static final byte DOOR_NOCHAN=4;                              //不进门

    /**
     * The four door states are numbered in the order closed, opening, open, closing. A door field
     * at its Java default of 0 reads as DOOR_CLOSE.
     */
    public static final byte DOOR_CLOSE=0;                              //门关闭
    public static final byte DOOR_OPENING=1;                              //门开启
    public static final byte DOOR_OPEN=2;                              //门开
    public static final byte DOOR_CLOSEING=3;                              //门正在关闭

    /**
     * MAP_TILE_NO is -1, below every real tile kind, so it cannot index an array directly. A table
     * keyed by tile kind needs five entries, for 0 through 4.
     */
    public static final byte MAP_TILE_NO=-1;                            //默认无限制
    public static final byte MAP_TILE_GROUND=0;                        //地面
    public static final byte MAP_TILE_WALL=1;                            //障碍物
    public static final byte MAP_TILE_WATER=2;                            //游泳池
    public static final byte MAP_TILE_ICE=3;                            //冰面
    public static final byte MAP_TILE_SAND=4;                            //沙摊

    /**
     * Map name display values run 0 to 2, so a field left at its default 0 equals MAP_NAME_WAIT.
     */
    public static final byte MAP_NAME_WAIT=0;                            //地图名不显示
    public static final byte MAP_NAME_ON=1;                            //开地图名显示
    public static final byte MAP_NAME_OFF=2;                            //地图名关闭

    public static final byte NPC_STATE_DOWN=0;                        //NPC向下
    public static final byte NPC_STATE_RIGHT=1;                       //NPC向右
    public static final byte NPC_STATE_UP=2;                           //NPC向上

    /**
     * Each moving state is its facing state plus 3: down goes 0 to 3, right 1 to 4 and up 2 to 5.
     * Neither half of the group has a left value.
     */
    public static final byte NPC_STATE_MOVE_DOWN=3;                 //NPC向下移动
    public static final byte NPC_STATE_MOVE_RIGHT=4;               //NPC向右移动
    public static final byte NPC_STATE_MOVE_UP=5;                   //NPC向上移动

    /**
     * Enemy states run 0 to 3 with ENEMY_STATE_STAND at 0. They share numbers with the door and
     * camera groups but are separate from them.
     */
    public static final byte ENEMY_STATE_STAND=0;                      //站立
    public static final byte ENEMY_STATE_RUN=1;                         //向前跑动
    public static final byte ENEMY_STATE_BACK=2;                        //后退
    public static final byte ENEMY_STATE_CLOSETO=3;                    //接近

    /**
     * The stand, touch and push NPC groups that follow each start again at 0. LRSTANDNPC_STATE,
     * UDSTANDNPC_STATE, STANDNPC_WAIT, TOUCHNPC_STAND and PUSHNPC_STAND therefore all equal 0, and
     * only context tells them apart.
     */
    public static final byte LRSTANDNPC_STATE=0;                        //站立
    public static final byte LRSTANDNPC_STATE_RIGHT=1;                      //移动

    public static final byte UDSTANDNPC_STATE=0;                        //站立
    public static final byte UDSTANDNPC_STATE_DOWN=1;                    //向下
    public static final byte UDSTANDNPC_STATE_UP=2;                       //向上

    public static final byte STANDNPC_WAIT=0;                            //站立状态
    public static final byte STANDNPC_MOVE=1;                            //移动状态
    public static final byte STANDNPC_OVER=2;                            //结束状态

    public static final byte TOUCHNPC_STAND=0;                            //纯碰撞
    public static final byte TOUCHNPC_BOMB=1;                            //防碰撞
    public static final byte TOUCHNPC_DEAD=2;                            //碰撞死亡

    public static final byte PUSHNPC_STAND=0;                            //站立
    public static final byte PUSHNPC_MOVE=1;                            //移动


    //************************CAMERA**************/
    public static final byte CAMERA_COMMON=0;                            //摄像机通常模式
    /**
     * Camera modes run 0 to 3 with no count constant. A camera mode field left at its Java default
     * holds CAMERA_COMMON.
     */
    public static final byte CAMERA_TARGET=1;                            //摄像机目标模式
    public static final byte CAMERA_TRACK=2;                            //摄像机追踪模式
    public static final byte CAMERA_RATE=3;                            //摄像机震动模式
  
    //db数据库索引
    public static final byte DB_PET=0;                                //宠物数据库
    public static final byte DB_SKILL=1;                             //技能数据库
    public static final byte DB_BADGE=2;                        //勋章数据库
    public static final byte DB_ITEM_MATERIAL=3;                   //原料数据库
    public static final byte DB_ITEM_BUY=4;                     //可购买道具数据库
    public static final byte DB_ITEM_SPECIAL=5;                 //特殊道具数据库
    public static final byte DB_BUF=6;                             //状态BUF数据库
    public static final byte DB_DEBUF=7;                         //状态DEBUF数据库
    public static final byte DB_SKILL_STUDY=8;                    //技能学习数据库
    public static final byte DB_SPRITE=9;                         //精灵数据库
    /**
     * One past DB_SPRITE (9), so an array of tables indexed by DB_* needs ten entries. A new table
     * would take 10 and push this to 11.
     */
    public static final byte DB_MAX=10;                          //数据库的max                                                   
    //宠物
    public static final byte DB_PET_NAME=0;                         //宠物数据库—名字
    /**
     * Each column is the one before plus one. Inserting a column in the middle shifts every later
     * column and the MAX, and the table data must shift to match. The chain ends with
     * DB_PET_QUATYPE at 22 and DB_PET_MAX at 23.
     */
    public static final byte DB_PET_DEP=DB_PET_NAME + 1;             //宠物数据库—描述
    public static final byte DB_PET_GET=DB_PET_DEP + 1;              //宠物数据库—获得
    public static final byte DB_PET_QUALOW=DB_PET_GET + 1;          //宠物数据库—可捕捉品阶下限
    public static final byte DB_PET_QUAHIG=DB_PET_QUALOW + 1;       //宠物数据库—可捕捉品阶上线
    /**
     * The four stats each take three adjacent columns, base then a then b: HP at 5 to 7, ATK at 8
     * to 10, DEF at 11 to 13 and AG at 14 to 16. Within a stat, the a column is base+1 and the b
     * column is base+2.
     */
    public static final byte DB_PET_HP=DB_PET_QUAHIG + 1;           //宠物数据库—血
    public static final byte DB_PET_HPA=DB_PET_HP + 1;            //宠物数据库—a等级血
    public static final byte DB_PET_HPB=DB_PET_HPA + 1;           //宠物数据库—b等级血
    public static final byte DB_PET_ATK=DB_PET_HPB + 1;             //宠物数据库—攻
    public static final byte DB_PET_ATKA=DB_PET_ATK + 1;            //宠物数据库—a等级攻
    public static final byte DB_PET_ATKB=DB_PET_ATKA + 1;           //宠物数据库—b等级攻
    public static final byte DB_PET_DEF=DB_PET_ATKB + 1;            //宠物数据库—防
    public static final byte DB_PET_DEFA=DB_PET_DEF + 1;             //宠物数据库—a等级防
    public static final byte DB_PET_DEFB=DB_PET_DEFA + 1;            //宠物数据库—b等级防
    public static final byte DB_PET_AG=DB_PET_DEFB + 1;              //宠物数据库—穿
    public static final byte DB_PET_AGA=DB_PET_AG + 1;               //宠物数据库—a等级穿
    public static final byte DB_PET_AGB=DB_PET_AGA + 1;              //宠物数据库—b等级穿
    public static final byte DB_PET_SPRID=DB_PET_AGB + 1;            //宠物数据库—精灵ID
    public static final byte DB_PET_SORT=DB_PET_SPRID + 1;           //宠物数据库—宠物类别
    public static final byte DB_PET_EVOLVE=DB_PET_SORT + 1;          //宠物数据库—进化
    public static final byte DB_PET_EVITEM=DB_PET_EVOLVE + 1;        //宠物数据库—进化道具
    public static final byte DB_PET_ITEMNUM=DB_PET_EVITEM + 1;        //宠物数据库—进化道具数量
    public static final byte DB_PET_QUATYPE=DB_PET_ITEMNUM + 1;      //宠物数据库—品系
    public static final byte DB_PET_MAX=DB_PET_QUATYPE + 1; 
    //技能
    public static final byte DB_SKILL_DEP=0;                         //技能数据库—描述
    /**
     * Skill columns chain the same way, from DEP at 0 through TYPE at 9, which makes DB_SKILL_MAX
     * 10. Here the description column (0) comes before the name (1), unlike the pet and badge
     * tables, where the name is column 0.
     */
    public static final byte DB_SKILL_NAME=DB_SKILL_DEP + 1;        //技能数据库—名字
    public static final byte DB_SKILL_DES=DB_SKILL_NAME + 1;        //技能数据库—详情
    public static final byte DB_SKILL_KILL=DB_SKILL_DES + 1;        //技能数据库—伤害
    public static final byte DB_SKILL_LEVEL=DB_SKILL_KILL + 1;      //技能数据库—等级
    public static final byte DB_SKILL_TIME=DB_SKILL_LEVEL + 1;      //技能数据库—释放次数
    public static final byte DB_SKILL_STATE=DB_SKILL_TIME + 1;      //技能数据库—状态
    public static final byte DB_SKILL_REMARK=DB_SKILL_STATE + 1;    //技能数据库—备注
    public static final byte DB_SKILL_VALUE=DB_SKILL_REMARK + 1;    //技能数据库—数值
   public static final byte DB_SKILL_TYPE=DB_SKILL_VALUE + 1;      //技能数据库—类别
    public static final byte DB_SKILL_MAX=DB_SKILL_TYPE + 1;
   // 勋章
    public static final byte DB_BADGE_NAME=0;              //勋章数据库—名字
    /**
     * Badge columns run NAME 0, ICON 1, DES1 2, DES2 3, GETWAY 4, PARAM1 5 and PARAM2 6, so
     * DB_BADGE_MAX is 7.
     */
    public static final byte DB_BADGE_ICON=DB_BADGE_NAME + 1;      //勋章数据库—图标
    public static final byte DB_BADGE_DES1=DB_BADGE_ICON + 1;      //勋章数据库—描述
    public static final byte DB_BADGE_DES2=DB_BADGE_DES1 + 1;      //勋章数据库—效果	
    public static final byte DB_BADGE_GETWAY=DB_BADGE_DES2 + 1;       //勋章数据库—方式             
    public static final byte DB_BADGE_PARAM1=DB_BADGE_GETWAY + 1;       //勋章数据库—参数1
    public static final byte DB_BADGE_PARAM2=DB_BADGE_PARAM1 + 1;       //勋章数据库—参数2
    public static final byte DB_BADGE_MAX=DB_BADGE_PARAM2 + 1;
    //道具 
    //原料
    public static final byte DB_ITEM_MNAME=0;                 //道具数据库—名字                   
    /**
     * Material item columns chain from MNAME 0 to MPARAM2 6, which makes DB_ITEM_MMAX 7.
     */
    public static final byte DB_ITEM_MICON=DB_ITEM_MNAME + 1;                //道具数据库—图标                 
    public static final byte DB_ITEM_MDESC=DB_ITEM_MICON + 1;                //道具数据库—描述      
    public static final byte DB_ITEM_MPRICE=DB_ITEM_MDESC + 1;                 //道具数据库—价格1           
    public static final byte DB_ITEM_MPTYPE=DB_ITEM_MPRICE + 1;               //道具数据库—货币类型
    public static final byte DB_ITEM_MPARAM1=DB_ITEM_MPTYPE + 1;         //道具数据库—符号  
    public static final byte DB_ITEM_MPARAM2=DB_ITEM_MPARAM1 + 1;          //道具数据库—效果 
    public static final byte DB_ITEM_MMAX=DB_ITEM_MPARAM2 + 1;
    /**
     * A plain literal 12, not part of the material column chain, which ends at 7. It also lies
     * outside the 0 to 9 range of table indices bounded by DB_MAX.
     */
    public static final byte DB_ITEM_EQUIP=12;           //可装备道具数据库-装备
    //可购买道具
    public static final byte DB_ITEM_BNAME=0;                 //道具数据库—名字                   
    /**
     * The buyable table has a type column at 5 and a third parameter, so it runs to BPARAM3 at 8
     * with BMAX 9. BPARAM1 is 6 where MPARAM1 is 5, so the buyable and material parameter indices
     * cannot be swapped.
     */
    public static final byte DB_ITEM_BICON=DB_ITEM_BNAME + 1;                //道具数据库—图标                 
    public static final byte DB_ITEM_BDESC=DB_ITEM_BICON + 1;                //道具数据库—描述      
    public static final byte DB_ITEM_BPRICE=DB_ITEM_BDESC + 1;                 //道具数据库—价格1  
    public static final byte DB_ITEM_BPTYPE=DB_ITEM_BPRICE + 1;               //道具数据库—货币类型所在行数
    public static final byte DB_ITEM_BTYPE=DB_ITEM_BPTYPE + 1;         //道具数据库—类型  
    public static final byte DB_ITEM_BPARAM1=DB_ITEM_BTYPE + 1;          //道具数据库—效果    
    public static final byte DB_ITEM_BPARAM2=DB_ITEM_BPARAM1 + 1;          //道具数据库—效果
    public static final byte DB_ITEM_BPARAM3=DB_ITEM_BPARAM2 + 1;          //道具数据库—效果 
    public static final byte DB_ITEM_BMAX=DB_ITEM_BPARAM3 + 1;      
    //ConItem
    public static final byte CONITEM_BALL = 0;                       //CI-精灵球
    /**
     * Consumable item kinds run 0 to 10 with CONITEM_BALL at 0, and the group has no count
     * constant.
     */
    public static final byte CONITEM_HP = 1;                       //CI-回HP类药品
    public static final byte CONITEM_ENERGY = 2;                       //CI-回ENERGY类药品
    public static final byte CONITEM_HPEN = 3;                       //CI-同时回HPENERGY类药品
    public static final byte CONITEM_REHPEN = 4;                       //CI-回HP重生类药品
    public static final byte CONITEM_REEFFECT = 5;                       //CI-免疫效果类药品
    public static final byte CONITEM_EXCIT = 6;                       //CI-提升激动药品
    public static final byte CONITEM_HAMMER = 7;                       //CI-锤子
    public static final byte CONITEM_DISPLAY = 8;                       //CI-秘药-隐身
    public static final byte CONITEM_ACC = 9;                       //CI-秘药-加速
    public static final byte CONITEM_AVERT = 10;                      //CI-秘药-避免
    //****************共同**************************
    public static final byte DB_ITEM_SNAME=0;                 //道具数据库—名字                   
    /**
     * Name, icon and description sit at 0, 1 and 2 in the material, buyable and special item
     * tables alike. Those three indices therefore read the same fields in any of the three tables,
     * and DB_ITEM_SMAX is 3.
     */
    public static final byte DB_ITEM_SICON=DB_ITEM_SNAME + 1;                //道具数据库—图标                 
    public static final byte DB_ITEM_SDESC=DB_ITEM_SICON + 1;                //道具数据库—描述      
    public static final byte DB_ITEM_SMAX=DB_ITEM_SDESC + 1;                
    //状态BUF
    
    public static final byte DB_BUF_NAME=0;                 //状态数据库—名字                   
    public static final byte DB_BUF_DESC=DB_BUF_NAME + 1;                 //状态数据库—描述                 
  public static final byte DB_BUF_RD=DB_BUF_DESC + 1;                //状态数据库—回合       
    /**
     * Status columns chain NAME 0, DESC 1, RD 2, PARAM1 3 and PARAM2 4, so DB_BUF_MAX is 5.
     */
    public static final byte DB_BUF_PARAM1=DB_BUF_RD + 1;                 //状态数据库—效果1  
    public static final byte DB_BUF_PARAM2=DB_BUF_PARAM1 + 1;               //状态数据库—效果2
    public static final byte DB_BUF_MAX=DB_BUF_PARAM2 + 1;      
    //技能等级
    // DB_SKILL数据库的行索引
    public static final byte DB_SKILL_LEVEL5 = 0;
    /**
     * Row indices 0 to 4 stand for levels 5, 10, 20, 30 and 40. The level steps are uneven (5,
     * then steps of 10), so no single division turns a level into a row; level 20, for example, is
     * row 2. DB_SKILL_LMAX is 5, the same as CANSKILL_MAX below.
     */
    public static final byte DB_SKILL_LEVEL10 = 1;
    public static final byte DB_SKILL_LEVEL20 = 2;
    public static final byte DB_SKILL_LEVEL30 = 3;
    public static final byte DB_SKILL_LEVEL40 = 4;
    public static final byte DB_SKILL_LMAX = 5;
    
    //*****************PLAYER*************************
    public static final byte PLAYER_STATE_STAND=0;                     //站立
    /**
     * Player states run 0 to 10 with no count constant. PLAYER_STATE_STAND at 0 is what an
     * untouched state field holds.
     */
    public static final byte PLAYER_STATE_RUN=1;                        //跑
    public static final byte PLAYER_STATE_SWIM=2;                    //游泳
    public static final byte PLAYER_STATE_SWIM_WAIT=3;             //等待
    public static final byte PLAYER_STATE_DEAD=4;                     //死亡
    public static final byte PLAYER_STATE_FALL=5;                     //下落
    public static final byte PLAYER_STATE_SLIDE=6;                     //滑动
    public static final byte PLAYER_STATE_AUTOMOVE=7;             //自动寻路
    public static final byte PLAYER_STATE_TRANSMIT=8;               //传送
    public static final byte PLAYER_STATE_TRANSL=9;          //左传送
    public static final byte PLAYER_STATE_TRANSR=10;          //右传送

    /**
     * These are indices that choose a speed setting, not speeds themselves. PLAYER_MAX (3) sizes a
     * table holding one value per option.
     */
    public static final byte PLAYER_SPEED=0;                    //普速
    public static final byte PLAYER_PUSH_SPEED=1;                     //推动速度
    public static final byte PLAYER_SLIDE_SPEED=2;             //滑行速度
    public static final byte PLAYER_MAX=3;                       //速度选项
    //*****************BADGE******************************
    //徽章种类
    public static final byte BADGE_FIRE=0;  //火
    /**
     * Badge kinds run fire, wood, land, water, then wind 4, soul 5, thunder 6 and gold 7. The pet
     * classes further down share 0 to 3 and soul at 5 but put thunder at 4 and wind at 6, so a pet
     * class number cannot stand in for a badge kind at 4 or 6.
     */
    public static final byte BADGE_WOOD=1;  //木
    public static final byte BADGE_LAND=2;  //石
    public static final byte BADGE_WATER=3;  //水
    public static final byte BADGE_WIND=4;  //风
    public static final byte BADGE_SOUL=5;  //灵
    public static final byte BADGE_THUNDER=6;  //雷
    public static final byte BADGE_GOLD=7;  //金
    public static final byte BADGE_MAX=8;
    //徽章管理
    public static final byte BADGE_NO=0;  //未开启
    public static final byte BADGE_OFF=1;  //未获得
    public static final byte BADGE_ON=2;  //开启
    /**
     * BADGE_STATE and BADGE_PROP form their own 0 and 1 pair, as do BADGE_NOQH and BADGE_QH.
     * Neither pair takes values from the 0 to 2 badge states just above.
     */
    public static final byte BADGE_STATE=0;
    public static final byte BADGE_PROP=1;
    public static final byte BADGE_NOQH=0;
    public static final byte BADGE_QH=1;
   
    //*****************PETBALL******************************
       //骑宠种类
    public static final byte RIDEPET_BIRD=0;  //鸟
    /**
     * Mount kinds run 0 to 3 with no count constant. The four POK_SPE_RIDE ids below run 1 to 4 in
     * their own group.
     */
    public static final byte RIDEPET_SOUL=1;  //灵
    public static final byte RIDEPET_FLY=2;  //飞
    public static final byte RIDEPET_KILL=3;//战
       //秘宝种类
    public static final byte POK_CONSUMABLE=0;  //消耗
    /**
     * Treasure categories run 0 to 4.
     */
    public static final byte POK_AMULET=1;  //护身符
    public static final byte POK_MATERIAL=2;  //材料
    public static final byte POK_SPECIAL=3;  //特殊
    public static final byte POK_PETBANK=4;  //玄灵游戏
       //宠物种类
    public static final byte POK_PET_ON=0;  //加入
    /**
     * These three outcomes, 0 to 2, form a separate group even though the POK_ prefix of the first
     * is shared with the categories above.
     */
    public static final byte BANK_PET_ON=1;  //玄灵
    public static final byte PET_FULL=2;  //宠物已达上限
       //特殊秘宝ID
    public static final byte POK_SPE_EGG=0;  //宠物蛋
    /**
     * Special treasure ids run 0 to 10, and POK_SPE_MAX (11) is one past POK_SPE_CS.
     */
    public static final byte POK_SPE_RIDE1=1;  //骑宠1
    public static final byte POK_SPE_RIDE2=2;  //骑宠2
    public static final byte POK_SPE_RIDE3=3;  //骑宠3
    public static final byte POK_SPE_RIDE4=4;  //骑宠4
    public static final byte POK_SPE_MAP=5;  //地图
    public static final byte POK_SPE_BADGE=6;  //徽章
    public static final byte POK_SPE_QUI=7;  //普通魂之鼓
    public static final byte POK_SPE_ATK=8;  //攻之魂之鼓
    public static final byte POK_SPE_HP=9;  //HP之魂之鼓
    public static final byte POK_SPE_CS=10;  //CS之魂之鼓    
    public static final byte POK_SPE_MAX=11;
    //************PET*************************
    public static final short CANSKILL_MAX=5;              //宠物开放技能数
    public static final short LEVELUP_FACTOR=15;              //升级系数
    public static final short LEVELUP_OFF=200;               //升级增长开始
    public static final short PET_DEP_SKILL=10;               //宠物描述拥有技能定位
 //**********************宠物数据库*****************************
    //宠物种类
    public static final byte PET_CLASS_FIRE=0;  //火
    public static final byte PET_CLASS_WOOD=1;  //木
    public static final byte PET_CLASS_LAND=2;  //石
    public static final byte PET_CLASS_WATER=3;  //水
    public static final byte PET_CLASS_THUNDER=4;  //雷
    public static final byte PET_CLASS_SOUL=5;  //灵
    public static final byte PET_CLASS_WIND=6;  //风
    public static final byte PET_CLASS_MAX=7;
    //宠物数据库
    public static final byte PET_DB_FIRE=0;  //火
    /**
     * Start index of each class's block of pets. Fire, wood, land and water get 16 slots each (0,
     * 16, 32, 48), while thunder, soul and wind get 12 each (64, 76, 88). PET_DB_MAX closes the
     * last block, so wind covers 88 to 99. By these bounds, index 70 falls in thunder's 64 to 75
     * block, and the blocks follow the same order as the PET_CLASS values above.
     */
    public static final byte PET_DB_WOOD=16;  //木
    public static final byte PET_DB_LAND=32;  //石
    public static final byte PET_DB_WATER=48;  //水
    public static final byte PET_DB_THUNDER=64;  //雷
    public static final byte PET_DB_SOUL=76;  //灵
    public static final byte PET_DB_WIND=88;  //风
    public static final byte PET_DB_MAX=100;// 很明显的100
    //宠物遭遇方式MAP
    public static final byte PET_MAP_NO=0;   //不刷新
    public static final byte PET_MAP_MEET=1;    //遭遇战
    public static final byte PET_MAP_SAVE=2;   //恐怖蜗牛
    

    /**
     * Debuff ids run 0 to 9 here and continue with DEBUF_PALSY at 10 after the blank line, which
     * makes DEBUF_MAX 11.
     */
    public static final byte DEBUF_BURN=0;
    public static final byte DEBUF_MEGRIM=1;
    public static final byte DEBUF_TWINE=2;
    public static final byte DEBUF_PLANT=3;
    public static final byte DEBUF_BLIND=4;
    public static final byte DEBUF_SLOW=5;
    public static final byte DEBUF_STALENESS=6;
    public static final byte DEBUF_LOSEDE=7;
    public static final byte DEBUF_GHOST=8;
    public static final byte DEBUF_CHAOS=9;
    
    public static final byte DEBUF_PALSY=10;
    public static final byte DEBUF_MAX=11;
    
    /**
     * Buff ids run 0 to 15 without gaps, so BUF_MAX is 16.
     */
    public static final byte BUF_SAVE=0;  //草系元宵
    public static final byte BUF_INATK=1;  //封印
    public static final byte BUF_BRAMBLE=2;  //荆棘
    public static final byte BUF_RECOVER=3;  //光合
    public static final byte BUF_DEF=4;  //硬化
    public static final byte BUF_INVISIBLE=5;  //隐形
    public static final byte BUF_TENACITY=6;  //毅力
    public static final byte BUF_NIMBLE=7; //灵敏
    public static final byte BUF_VOLTAGE=8;  //顽皮
    public static final byte BUF_FLINT=9;  //燧石
    public static final byte BUF_BRUTEF=10;  //暴虐
    public static final byte BUF_STEAL=11;  //偷窃
    public static final byte BUF_ACCELE=12;  //提速
    public static final byte BUF_PETRIF=13;  //石化术
    public static final byte BUF_STONES=14;  //岩石-反弹
    public static final byte BUF_REVIVE=15;  //凤凰-复生
    public static final byte BUF_MAX=16;

    //宠物属性
    public static final byte PET_QU=0;
    public static final byte PET_HP=1;
    public static final byte PET_ATK=2;
    public static final byte PET_DEF=3;
    public static final byte PET_AG=4;
    public static final byte PET_CARRY_ITEM=5;  //携带道具
    public static final byte PET_EXCIT=6;
    /**
     * Counts the seven pet attributes 0 to 6 above. The held item and PET_EXCIT share one index
     * space with the stats, so an attribute array needs all seven slots.
     */
    public static final byte PET_PRO_MAX=7;
     //宠物状态
    public static final byte PETSTATE_STAND=0;
    public static final byte PETSTATE_ATK=1;
    public static final byte PETSTATE_HURT=2;
    public static final byte PETSTATE_DEAD=3;
    public static final byte PETSTATE_ENTER=4;
    //宠物系别
    public static final byte PET_TYPEA=0;
    public static final byte PET_TYPEB=1;
    public static final byte PET_TYPEC=2;
    public static final byte PET_TYPED=3;
    public static final byte PET_SORT_MAX=4;
    
    public static final byte PET_QUA_NORMAL=0;
    public static final byte PET_QUA_RARE=1;
    public static final byte PET_QUA_DOGZ=2;
    public static final byte PET_QUA_MOUNT=3;
    //技能类型
    public static final byte SK_NO=0; 
    public static final byte SK_BUF=1; 
    public static final byte SK_DEBUF=2; 
    //双技能
    public static final byte PET_EXCIT_0=0;
    public static final byte PET_EXCIT_1=1;
    public static final byte PET_EXCIT_2=2;
    public static final byte PET_EXCIT_MAX=3;
    //获得途径
    public static final byte PET_GET_CATCH=0;
    public static final byte PET_GET_EVOLE1=1;
    public static final byte PET_GET_EVOLE2=2;
    public static final byte PET_GET_DISS=3;
    public static final byte PET_GET_HATCH=4;
    public static final byte PET_GET_QUEST=5;
    public static final byte PET_GET_INIT=6;
    //可进化
    public static final byte PET_EVOLE_NO=0;
    public static final byte PET_EVOLE_ON=1;
    public static final byte PET_DISS_ON=2;
    //*****************************BOSSWIN*****************************
    /**************************战斗方式*********************/
    public static final byte BATTLETYPE_FIELD=0;                  //野地战斗  
    public static final byte BATTLETYPE_BOSS=1;                   //BOSS 
    public static final byte BATTLETYPE_NPC=2;               //npc
    /**************************战斗状态*********************/
    public static final byte BATTLESTATE_INTO=0;                  //进入战斗
    public static final byte BATTLESTATE_ACTION=1;                   //开始战斗
    public static final byte BATTLESTATE_COMMAND=2;               //指令释放
    public static final byte BATTLESTATE_SKILLSLCT=3;               //技能指令选择
    public static final byte BATTLESTATE_ITEMSLCT=4;               //道具指令阶段
    public static final byte BATTLESTATE_PETSLCT=5;                  //宠物指令
    public static final byte BATTLESTATE_TARGETSLCT=6; //已选择目标状态
    public static final byte BATTLESTATE_EXECUTE=7;               //执行
    public static final byte BATTLESTATE_WIN=8;                   //胜利
    public static final byte BATTLESTATE_LOSE=9;                   //失败
    public static final byte BATTLESTATE_ESCAPE=10;                 //逃跑
    public static final byte BATTLESTATE_SHOP=11;                    //商店
    public static final byte BATTLESTATE_EBUFDEBUF=12;               //敌人状态-1
    public static final byte BATTLESTATE_ABUFDEBUF=13;              //我方状态-1
    public static final byte BATTLESTATE_EVO=14;                 //进化
    public static final byte BATTLESTATE_CHANGE=15;                   //宠物交换
    public static final byte BATTLESTATE_PETITEM=16;                  //宠物道具使用
    public static final byte BATTLESTATE_PETCATCH=17;               //宠物捕捉
    public static final byte BATTLESTATE_PETMENU=18;               //宠物菜单
    public static final byte BATTLESTATE_MENUSKILL=19;               //学习技能过程
    public static final byte BATTLESTATE_SELECT=20;               //选择
    public static final byte BATTLESTATE_PETBALL=21;               //逆天神蛋宠物使用
    public static final byte BATTLESTATE_LEVELUP=22;            //升级
    public static final byte BATTLESTATE_LEARNSKILL=23;            //技能掌握
    public static final byte BATTLESTATE_REVIVE=24;            //重生
    /**************************ACTOR类型*********************/
    public static final byte ACTOR_PET=0;                  //宠物
    public static final byte ENEMY_PET=1;                   //敌方
    /**************************BALL状态*********************/
    public static final byte BALL_THROW=0;                  //抛出
    public static final byte BALL_OPEN=1;                  //打开
    public static final byte BALL_SPIN=2;                   //翻动
    public static final byte BALL_FALL=3;                   //落地
    public static final byte BALL_REOPEN=4;                   //重开
    /**************************战斗动画状态*********************/    
    //技能界面
    public static final byte ADORN_STONE=0;
    public static final byte ADORN_CONCH=1;
    public static final byte ADORN_SHELL=2;
    public static final byte ADORN_CROW=3;
    public static final byte ADORN_KEEL=4;
    public static final byte ADORN_BEE=5;
    public static final byte ADORN_CRAB=6;
    public static final byte ADORN_BONE=7;
    public static final byte ADORN_CIRRUS=8;
    public static final byte ADORN_FISH=9;
    public static final byte ADORN_LEAF=10;
    public static final byte ADORN_RADAR=11;

    /**
     * ITEM_NUM and SHOP_NUM are both 4 and SKILL_NUM is 3. The values are independent, so changing
     * one leaves the others as they are.
     */
    public static final byte ITEM_NUM=4;
    public static final byte SKILL_NUM=3;
    public static final byte SHOP_NUM=4;
    
    /**
     * Battle command ids run 0 to 5. They do not line up with the BATTLESTATE numbers; for
     * example, BAT_ITEM is 2 while BATTLESTATE_ITEMSLCT is 4.
     */
    public static final byte BAT_SKILL=0;
    public static final byte BAT_CATCH=1;
    public static final byte BAT_ITEM=2;
    public static final byte BAT_PET=3;
    public static final byte BAT_SHOP=4;
    public static final byte BAT_ESCAPE=5;
    
    /**
     * Pet menu choices run 0 to 2.
     */
    public static final byte PETMENU_JOIN=0;
    public static final byte PETMENU_SKILL=1;
    public static final byte PETMENU_EVOLVE=2;
    
    /**
     * A count of 3, separate from BUF_MAX and DEBUF_MAX, which count the buff and debuff ids.
     */
    public static final byte BUF_DEBUF_NUM=3;
    
    /**
     * Buff is 0 and debuff is 1 here, one below SK_BUF and SK_DEBUF for the same kinds.
     */
    public static final byte BUF_TYPE=0;
    public static final byte DEBUF_TYPE=1;
 
    //*********************RMS*********************
    public static final byte  RMS_ACTOR =0  ;       //RMS主要对象0
    public static final byte  RMS_WORLD  =1 ;         //RMS世界对象1
    public static final byte RMS_EVENT   =2 ;         //RMS世界对象2
    public static final byte RMS_RMS   =3 ;         //RMS世界对象3
    public static final byte  RMS_SMS   =4 ;        //RMS短信数量对象4
    public static final byte  RMS_CNTSMS   =5 ;        //RMS短信计数对象5
    public static final byte  RMS_GOLD   =6 ;        //RMS金钱对象6
    public static final byte  RMS_POKPET   =7 ;        //RMS秘宝宠物对象7
    public static final byte  RMS_CONITEM   =8 ;        //RMS道具对象8
    public static final byte  RMS_PETBALL   =9 ;        //RMS逆天神蛋对象9
    /**
     * One past RMS_PETBALL (9). A new save slot would take 10 and move this to 11.
     */
    public static final byte  RMS_MAX   =10 ;
    //***********************TASK***********************
    public static final byte QT_MAIN=0;                          //历史任务
    public static final byte QT_SINGLE=1;                          //任务

    /**
     * Quest progress values run 0 to 6, so a quest field at its default of 0 reads as QUEST_OPEN.
     */
    public static final byte QUEST_OPEN=0;                          //任务未开始   
    public static final byte QUEST_START=1;                         //任务已开始     
    public static final byte QUEST_READY=2;                  //任务待命       
    public static final byte QUEST_FIN=3;                   //任务完成       
    public static final byte QUEST_REOPEN=4;                         //任务再开启       
    public static final byte QUEST_PAUSE=5;                         //任务暂停       
    public static final byte QUEST_STOP=6;                          //任务终止  

    //开始任务
    public static final byte OPEN_TASK_ITEM=0;                 //道具
    /**
     * Start conditions, completion conditions and award kinds each number 0 to 6 in their own
     * group, so one number means different things in each. For example, 0 is an item under
     * OPEN_TASK, a pet id under COM_TASK and a purchase under AWARD_TASK.
     */
    public static final byte OPEN_TASK_SOVER=1;                 //开启任务
    public static final byte OPEN_TASK_PETNUM=2;                //宠物数量
    public static final byte OPEN_TASK_PETTYPE=3;            //宠物成就
    public static final byte OPEN_TASK_PETID=4;             //宠物ID
    public static final byte OPEN_TASK_MOVER=5;             //结束任务
    public static final byte OPEN_TASK_MDO=6;             //对话
    
    //完成任务
    public static final byte COM_TASK_PETID=0;                 //宠物
    public static final byte COM_TASK_TITEM=1;                 //任务道具
    public static final byte COM_TASK_BEATNPC=2;                //击败训练家
    public static final byte COM_TASK_CITEM=3;                //普通道具
    public static final byte COM_TASK_DIALOG=4;             //对话
    public static final byte COM_TASK_PETTYPE=5;             //宠物成就
    public static final byte COM_TASK_PETDEP=6;             //宠物描述
    
public static final byte AWARD_TASK_BUY=0;                 //道具购买
public static final byte AWARD_TASK_MAT=1;                 //材料购买
public static final byte AWARD_TASK_SPE=2;                 //注射器数量
public static final byte AWARD_TASK_MON=3;                 //宠物饼数量
public static final byte AWARD_TASK_BAD=4;                 //勋章
public static final byte AWARD_TASK_TIT=5;                 //成就
public static final byte AWARD_TASK_PET=6;                 //宠物

    /**
     * FACE_NO is 0, so a face field left at its Java default equals FACE_NO. The named faces run 1
     * to 15, and FACE_EGG is 16.
     */
    public static final byte FACE_NO=0;
    public static final byte FACE_YW=1;
    public static final byte FACE_TQ=2;
    public static final byte FACE_QJ=3;
    public static final byte FACE_HL=4;
     public static final byte FACE_LH=5;                  //蓝狐
     public static final byte FACE_KQ=6;                 //可奇
    public static final byte FACE_JY=7;                 //蛟云
      public static final byte FACE_JH=8;                 //巨魂 
      public static final byte FACE_HS=9;                 //恒石
     public static final byte FACE_HX=10;                  //海星
     public static final byte FACE_DP=11;                 //地皮
    public static final byte FACE_ZZ=12;                 //卓卓
    public static final byte FACE_DD=13;                 //土蒙
     public static final byte FACE_YY=14;                  //皇吟
     public static final byte FACE_HJ=15;                 //海咎
    public static final byte FACE_EGG=16;                 //宠物蛋
    /**
     * Dialog, task stage and achievement are 0, 1 and 2 in their own group.
     */
    public static final byte BQ_DIALOG=0;                 //对话
    public static final byte BQ_TASK=1;                 //任务阶段
    public static final byte BQ_SPE=2;                 //成就

    public static final byte TASK_ITEM0=0;                  //任务通关道具
    public static final byte TASK_ITEM1=1;
    public static final byte TASK_ITEM2=2;
    public static final byte TASK_ITEM3=3;
    public static final byte TASK_ITEM4=4;
    public static final byte TASK_ITEM5=5;
    public static final byte TASK_ITEM6=6;
    public static final byte TASK_ITEM7=7;
    public static final byte TASK_ITEM8=8;
    public static final byte TASK_ITEM9=9;
    public static final byte TASK_ITEM10=10;
    public static final byte TASK_ITEM11=11;
    public static final byte TASK_ITEM12=12;
    public static final byte TASK_ITEM13=13;
    public static final byte TASK_ITEM14=14;
    public static final byte TASK_ITEM15=15;
    public static final byte TASK_ITEM16=16;
    public static final byte TASK_ITEM17=17;
    /**
     * From here the number in the name runs one ahead of the value: TASK_ITEM19 is 18 and
     * TASK_ITEM21 is 20. The values stay contiguous from 0, so TASK_ITEM_MAX (21) still counts
     * them.
     */
    public static final byte TASK_ITEM19=18;
    public static final byte TASK_ITEM20=19;
    public static final byte TASK_ITEM21=20;
    public static final byte TASK_ITEM_MAX=21;
    
    public static final byte NPC_PX=0;   
    public static final byte NPC_PY=1;    
    public static final byte NPC_POS_MAX=2;    
    //NPC索引
    public static final byte NPC_STATE=0;    
    public static final byte NPC_VISABLE=1;   
     public static final byte NPC_DIR=2;   
    /**
     * The three NPC indices form a record of width NPC_MAX (3). NPC_STATE here is an index,
     * unrelated to the NPC_STATE_* facing values.
     */
    public static final byte NPC_MAX=3;    
    
      
    /**
     * SMS states start at 100, clear of the 0 to 23 used by game states, and count up by one to
     * 104 for SMSSTATE_BADGE. Because they are bytes, each sum must be a constant no larger than
     * 127, or the declaration stops compiling.
     */
    public static final byte SMSSTATE_CHECK=100;                //开机检测短信
    public static final byte SMSSTATE_BALL =SMSSTATE_CHECK+1 ;;                  //获得精灵球
    public static final byte SMSSTATE_GOLD =SMSSTATE_CHECK+2;                  //获得金钱
   public static final byte SMSSTATE_LEVEL =SMSSTATE_CHECK+3;                  //获得等级
   public static final byte SMSSTATE_BADGE =SMSSTATE_CHECK+4;                  //获得徽章
    
    
    /**
     * CG playback steps run 0 to 3 with no count constant.
     */
    public static final byte  CG_STATE0=0;
    public static final byte  CG_STATE1=1;
    public static final byte  CG_STATE2=2;
    public static final byte  CG_STATE3=3;
    
    
}
