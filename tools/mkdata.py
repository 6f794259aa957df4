#!/usr/bin/env python3
"""Writes every game data file under src/main/resources/data/ (read by the game as /data/...).

All art is flat placeholders: each image is one colour. Run from the project root:
    python3 tools/mkdata.py
Formats: the loaders in CWATools, CWAMap, RENBEVOFonts, RENBEVOControl, CWADataManager.
"""
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources', 'data')


def be_s(v):
    return struct.pack('>h', v)


def be_i(v):
    return struct.pack('>i', v)


def write(path, data):
    """Writes data (bytes) to OUT/path."""
    full = os.path.join(OUT, path)
    os.makedirs(os.path.dirname(full), exist_ok=True)
    with open(full, 'wb') as f:
        f.write(data)


def mid_image(w, h, argb):
    """A flat w x h image of one colour (0xAARRGGBB), as the stripped PNG that CWATools.createImage reads."""
    px = bytes([(argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, (argb >> 24) & 0xFF])
    idat = zlib.compress(b''.join(b'\0' + px * w for _ in range(h)))
    return be_i(w) + be_i(h) + bytes([8, 6]) + be_i(len(idat)) + idat


def table(rows, kind='h'):
    """A 2-D table as CWATools.getShort2DArray ('h'), getByte2DArray ('b') or getInt2DArray ('i') reads it."""
    return be_s(len(rows)) + b''.join(be_s(len(r)) + b''.join(struct.pack('>' + kind, v) for v in r) for r in rows)


def map_file(mod, cols, rows, layers):
    """A CWAMap map of cols x rows 16 px tiles: layers are lists of (col, row, value); layer 0 is
    stored as type 0, the others as type 1."""
    out = bytes([1, mod, cols, rows, 16, len(layers)])
    for i, ents in enumerate(layers):
        out += bytes([i, 0 if i == 0 else 1]) + be_s(len(ents)) + b''.join(bytes([c, r]) + be_s(v) for c, r, v in ents)
    return out


def mod_file(n):
    """A CWAMap mod of n 16x16 entries; entry k draws slot k of the mod's modImageIndex row."""
    return be_s(n) + b''.join(struct.pack('>bhhhh', k, 0, 0, 16, 16) for k in range(n))


# ---- core data: DataBase tables, strings, sprite/image indexes, textures, font (CWADataManager) ----
# Files (read by CWADataManager.init / CWASpDataManager):
#   script/database.mid  DataBase tables 0..8 back to back (getShort2DArray each)
#   script/index.mid     {{imageCount, spriteDataCount}}, objectSpriteIndex, modImageIndex
#   script/texdata.mid   texData (getInt2DArray), script/chs.mid string table (get2DStrings, row 0)
#   tex/bk.mid           overlay tile, spr/spr_<dataId>.mid sprite data, img/img_<id>.mid images
#   script/fonts_12.mid  bitmap font (RENBEVOFonts)
# Sprite ids: 0 player, 1-4 mounts, 5-89 and 210-258 people/NPCs, 90-109 objects (doors, chests),
# 110-209 pets (pet p = 110+p), 259 bubbles, 262-268 and 299-309 effects, 269 ball, 294 markers,
# 337 shadow, 343 opening actor, the rest small 16x16 sprites for UI frames.
# Every sprite data has 16 frames and 32 actions of 4 frames {0,1,2,3}; pet action 1 (attack) has
# 16 frames. Frames draw the image once, anchored bottom-centre (odd frames 1 px higher).
# Images: 0..95 tiles (mod m slot k = m*8+k, 16x16), 100 player body and 107 costume (16x24),
# 200+s the picture of sprite s.
PET_SPR = 110
MODS, MOD_SLOTS = 12, 8
IMG_SPR = 200
STR_PET, STR_SKILL, STR_BUF, STR_DEBUF, STR_ITEM2, STR_ITEM0, STR_BADGE = 1, 101, 171, 187, 198, 222, 238
PET_GROUPS = [(0, 16), (16, 16), (32, 16), (48, 16), (64, 12), (76, 12), (88, 12)]   # per element
SCENES = ['Opening', 'Village', 'Bluewater', 'Timberwood', 'Clayland', 'Blackstone', 'Dragon Temple',
          'Heaven', 'Ancient Land', 'Gym', 'Beast Maze', 'Indoors']
ROOMS = [2, 7, 8, 8, 13, 7, 2, 13, 7, 8, 15, 29]   # GameConsole.roomCounts
# classic 5x7 glyphs for 0x20..0x7E, 5 columns each, bit 0 = top row
FONT5X7 = (
    '0000000000 00005f0000 0007000700 147f147f14 242a7f2a12 2313086462 3649552250 0005030000 001c224100 0041221c00'
    ' 082a1c2a08 08083e0808 0050300000 0808080808 0060600000 2010080402 3e5149453e 00427f4000 4261514946 2141454b31'
    ' 1814127f10 2745454539 3c4a494930 0171090503 3649494936 064949291e 0036360000 0056360000 0814224100 1414141414'
    ' 0041221408 0201510906 324979413e 7e1111117e 7f49494936 3e41414122 7f4141221c 7f49494941 7f09090101 3e41415132'
    ' 7f0808087f 00417f4100 2040413f01 7f08142241 7f40404040 7f0204027f 7f0408107f 3e4141413e 7f09090906 3e4151215e'
    ' 7f09192946 4649494931 01017f0101 3f4040403f 1f2040201f 7f2018207f 6314081463 0304780403 6151494543 007f414100'
    ' 0204081020 0041417f00 0402010204 4040404040 0001020400 2054545478 7f48444438 3844444420 384444487f 3854545418'
    ' 087e090102 081454543c 7f08040478 00447d4000 2040443d00 007f102844 00417f4000 7c04180478 7c08040478 3844444438'
    ' 7c14141408 081414187c 7c08040408 4854545420 043f444020 3c4040207c 1c2040201c 3c4030403c 4428102844 0c5050503c'
    ' 4464544c44 0008364100 00007f0000 0041360800 0804081008').split()


def colour(n, alpha=0xFF):
    """A distinct opaque colour for picture number n."""
    import colorsys
    r, g, b = colorsys.hsv_to_rgb((n * 0.618034) % 1.0, 0.45 + 0.5 * (n % 3) / 2, 0.6 + 0.4 * (n % 2))
    return (alpha << 24) | (int(r * 255) << 16) | (int(g * 255) << 8) | int(b * 255)


def strings2d(rows):
    """get2DStrings: short rows; per row short count; per string byte n + n UTF-16 units."""
    out = be_s(len(rows))
    for r in rows:
        out += be_s(len(r))
        for s in r:
            u = s.encode('utf-16-be')
            assert len(u) // 2 <= 255
            out += struct.pack('>B', len(u) // 2) + u
    return out


def inf_rows(n1, rows):
    """CWATools.loadInfShort(byte[], short[][], int[]): short rows, short n1, per row short len/n1 + shorts."""
    return struct.pack('>hh', len(rows), n1) + b''.join(
        be_s(len(r) // n1) + struct.pack('>%dh' % len(r), *r) for r in rows)


def sprite_data(parts, box, delay, long_action=-1, att=None):
    """One sprite data file: parts = (image slot, w, h, dx, dy) drawn in each of 16 frames; att the
    attack box of every frame (none if None)."""
    mods = [v for slot, w, h, dx, dy in parts for v in (slot, 0, 0, w, h)]
    frames = [[v for i, (slot, w, h, dx, dy) in enumerate(parts) for v in (i, dx, dy - f % 2, 0)]
              for f in range(16)]
    actions = [[v for f in range(16 if a == long_action else 4) for v in (delay, f)] for a in range(32)]
    body = (struct.pack('>hh', len(parts), 5) + struct.pack('>%dh' % len(mods), *mods) + inf_rows(4, frames)
            + inf_rows(2, actions) + inf_rows(4, [att] * 16 if att else []) + inf_rows(4, [box] * 16))
    return be_i(len(body)) + body


def sprite_kind(s):
    """Sprite data id of sprite s: 0 walker, 1 mount, 2 pet, 3 effect, 4 small, 5 shadow."""
    if s == 0 or 5 <= s < 90 or 210 <= s < 259 or s == 343:
        return 0
    if s <= 4:
        return 1
    if 110 <= s < 210:
        return 2
    if 262 <= s <= 268 or 299 <= s <= 309:
        return 3
    return 5 if s == 337 else 4


def font_chars():
    """Every non-ASCII character in the Java string literals and in this script (UI texts)."""
    import re
    lit = re.compile(r'//[^\n]*|/\*.*?\*/|"(?:\\.|[^"\\\n])*"', re.S)
    unesc = lambda t: re.sub(r'\\u+([0-9a-fA-F]{4})', lambda m: chr(int(m.group(1), 16)), t)
    found = set()
    src = os.path.join(os.path.dirname(OUT), '..', 'java')
    for root, _, files in os.walk(src):
        if os.sep + 'qq' + os.sep in root + os.sep:
            continue
        for f in files:
            if f.endswith('.java'):
                with open(os.path.join(root, f), encoding='utf-8') as fh:
                    found |= set(''.join(unesc(t) for t in lit.findall(fh.read()) if t[0] == '"'))
    with open(os.path.abspath(__file__), encoding='utf-8') as fh:
        found |= set(unesc(fh.read()))
    return sorted(c for c in found if 0x80 < ord(c) < 0xFFFE)


def core():
    # table 0: pets. Per element group: level chains of 3 (evolving at 12 and 30), one pair
    # evolving by material (stage 3, item 12+col20), then a rare and a divine pet.
    pets = []
    for e, (start, n) in enumerate(PET_GROUPS):
        chains = [[0, 1, 2], [3, 4, 5], [6, 7, 8], [9, 10, 11], [12, 13]] if n == 16 else [[0, 1, 2], [3, 4, 5], [6, 7], [8, 9]]
        info = {}
        for c in chains:
            for i, j in enumerate(c):
                stage = 3 if i == 1 and c is chains[-1] else i
                info[j] = (stage, c[i + 1] if i + 1 < len(c) else -1, c is chains[-1] and i == 0)
        info[n - 2], info[n - 1] = (0, -1, False), (0, -1, False)
        for j in range(n):
            p = start + j
            stage, nxt, material = info[j]
            rare = 1 if j == n - 2 else 2 if j == n - 1 else 0
            power = [0, 1, 2, 1][stage] + 2 * rare
            pets.append([STR_PET + p, e, stage, 4 + rare // 2 if rare else 2 + j % 2, 0,
                         40 + 15 * power + 2 * e, 4 + power, j % 5,
                         12 + 5 * power + (3 * e) % 7, 2 + power // 2, j % 4,
                         10 + 4 * power + (5 * e) % 6, 10 + 2 * power, j % 3,
                         10 + 3 * power + (4 * e) % 9, 8 + power, j % 4,
                         PET_SPR + p, rare, start + nxt if nxt >= 0 else -1,
                         e % 5 if material else 0, 3 if material else 0, rare])
    # table 1: skills, ten per element (id = element*10 + k). Status-only skills (col 3 = 0) put a
    # buff (col 7) on allies; col 8 is the per-skill percentage / chance / divisor, never 0.
    status = {4, 5, 14, 15, 21, 24, 25, 27, 34, 35, 42, 44, 45, 48, 62, 64, 65, 67}
    debuf = {2: 0, 8: 3, 22: 4, 28: 5, 41: 6, 47: 7}
    safe_bufs = [0, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14]
    skills = []
    for i in range(70):
        k = i % 10
        c8 = 150 if i in (3, 9, 23, 29, 53, 59) else 30
        if i in status:
            row = [STR_SKILL + i, 0, 0, 0, k, 45 - 4 * k, 1, safe_bufs[len(skills) % len(safe_bufs)], c8, 1]
        else:
            row = [STR_SKILL + i, 0, 0, 100 + 10 * (k % 5), k, 45 - 4 * k, 0, debuf.get(i, -1), c8, 0]
        skills.append(row)
    badges = [[STR_BADGE + i, 0, 0, 0, 0, 10, 10] for i in range(8)]
    badges[0][5:7] = [200, 20]                  # alpha hole 100x100, heal 20% after battle
    amulets = [[STR_ITEM2 + i, 500 + 100 * i, 0, 0, 0, 10, 10] for i in range(24)]
    for i, c5, c6 in [(0, 30, 20), (3, 30, 0), (5, 0, 0), (8, 30, 20), (10, 1, 0), (11, 20, 0)]:
        amulets[i][5:7] = [c5, c6]
    for i in range(12, 24):                     # materials (17: chest key)
        amulets[i][1], amulets[i][5:7] = 50, [0, 0]
    items = [[STR_ITEM0 + i, price, 0, 0, cur, kind, c6, c7, c8] for i, (price, cur, kind, c6, c7, c8) in enumerate([
        (0, 1, 0, 100, 0, 0), (100, 0, 0, 100, 0, 0), (300, 0, 0, 150, 0, 0), (600, 0, 0, 200, 0, 0),   # balls
        (50, 0, 1, 0, 50, 0), (150, 0, 1, 50, 0, 0), (400, 0, 1, 100, 0, 0), (80, 0, 2, 5, 0, 0),
        (250, 0, 2, 20, 0, 0), (500, 0, 3, 50, 0, 10), (300, 0, 4, 50, 0, 5), (60, 0, 5, 0, 0, 0),
        (100, 0, 6, 0, 0, 0), (800, 0, 4, 100, 0, 10), (5, 1, 1, 100, 0, 0), (5, 1, 3, 100, 0, 20)])]
    bufs = [[STR_BUF + i, 0, 3, 20, 20] for i in range(16)]
    bufs[3][3], bufs[5][3], bufs[6][3:5], bufs[13][3], bufs[15][3] = 20, 30, [30, 50], 25, 10
    debufs = [[STR_DEBUF + i, 0, 3, 0, 0] for i in range(11)]
    tiers = [[1, 2, 4, 6, 9], [2, 4, 6, 8, 9], [3, 5, 7, 9, 9]]
    write('script/database.mid', b''.join(table(t) for t in
                                          [pets, skills, badges, amulets, items, [], bufs, debufs, tiers]))

    # sprites and images
    # walker and mount boxes (the player's) end on their anchor point: when that point is in a sand
    # box, the box one step ahead (GamePlayer.checkCollNPC) overlaps the sand too and targets it
    kinds = [([(0, 16, 24, -8, -24)], [-7, -6, 14, 6], 2), ([(0, 24, 16, -12, -16), (1, 16, 24, -8, -32)], [-11, -6, 22, 6], 2),
             ([(0, 32, 32, -16, -32)], [-16, -32, 32, 32], 1), ([(0, 32, 32, -16, -32)], [-16, -32, 32, 32], 1),
             ([(0, 16, 16, -8, -16)], [-7, -7, 14, 6], 2), ([(0, 16, 6, -8, -3)], [-8, -3, 16, 6], 2)]
    for d, (parts, box, delay) in enumerate(kinds):
        # objects (doors) get an attack box 4 px wider than the body: GameNpc tests doors against it
        write('spr/spr_%d.mid' % d, sprite_data(parts, box, delay, 1 if d == 2 else -1,
                                                [-11, -11, 22, 14] if d == 4 else None))
    index = []
    for s in range(344):
        d = sprite_kind(s)
        row = [0, 100] if s == 0 else [d, IMG_SPR + s, 100] if d == 1 else [d, IMG_SPR + s]
        index.append(row)
        w, h = kinds[d][0][0][1:3]
        write('img/img_%d.mid' % (IMG_SPR + s), mid_image(w, h, 0x80000000 if d == 5 else colour(s)))
    write('img/img_100.mid', mid_image(16, 24, 0xFF3060E0))
    write('img/img_107.mid', mid_image(16, 24, 0xFFE04080))
    mods = [[m * MOD_SLOTS + k for k in range(MOD_SLOTS)] for m in range(MODS)]
    for img in range(MODS * MOD_SLOTS):
        write('img/img_%d.mid' % img, mid_image(16, 16, colour(img + 500)))
    write('script/index.mid', table([[IMG_SPR + 344, len(kinds)]]) + table(index) + table(mods))
    # textures for EFFECT_TEX: poison, seal, frozen, intensify
    write('script/texdata.mid', table([[argb - (1 << 32)] * 256 for argb in
                                       (0xFF40C040, 0xFF8040C0, 0xFF60C0FF, 0xFFFF6020)], 'i'))
    write('tex/bk.mid', mid_image(120, 160, 0x00000000))   # transparent overlay, tiled over the world

    # string table
    chs = [''] * 634
    for p in range(100):
        chs[STR_PET + p] = 'Pet %d' % p
    for i in range(70):
        chs[STR_SKILL + i] = 'Skill %d' % i
    for i in range(16):
        chs[STR_BUF + i] = 'Buff %d' % i
    for i in range(11):
        chs[STR_DEBUF + i] = 'Debuff %d' % i
    for i in range(24):
        chs[STR_ITEM2 + i] = 'Key' if i == 17 else ('Amulet %d' if i < 12 else 'Stone %d') % i
    for i in range(16):
        chs[STR_ITEM0 + i] = ('Ball %d' if i < 4 else 'Item %d') % i
    for i in range(8):
        chs[STR_BADGE + i] = 'Badge %d' % i
    sid = 384
    for scene, n in zip(SCENES, ROOMS):
        for r in range(n):
            chs[sid] = '%s %d' % (scene, r + 1)
            sid += 1
    chs[513], chs[514], chs[515], chs[516] = 'Send %s SMS? %s sent.', 'Sending...', 'Payment done.', 'Payment failed.'
    chs[633] = 'Full game unlocked.'
    chs[517], chs[518] = 'Hello, traveller!', 'Chests open with confirm.'   # NPC words (world())
    write('script/chs.mid', strings2d([chs]))

    # font: sentinels 0x00 and U+0080 first
    asc = {'\0': [0] * 12}
    for i, g in enumerate(FONT5X7):
        cols = bytes.fromhex(g)
        asc[chr(0x20 + i)] = [0, 0] + [sum(0x80 >> x for x in range(5) if cols[x] >> y & 1) for y in range(7)] + [0] * 3
    box = [0] + [0x7FE0] + [0x4020] * 8 + [0x7FE0] + [0]
    uni = dict((c, box) for c in font_chars())
    uni['\x80'] = [0] * 12
    a, u = sorted(asc), sorted(uni)
    font = be_s(len(a)) + bytes(ord(c) for c in a) + be_s(len(a) * 12)
    font += bytes((b ^ 0x80) for c in a for b in asc[c])
    font += be_s(len(u)) + b''.join(struct.pack('>H', ord(c) ^ 0x8000) for c in u) + be_s(len(u) * 24 & 0x7FFF)
    font += bytes(v ^ 0x80 for c in u for r in uni[c] for v in (r >> 8, r & 0xFF))
    write('script/fonts_12.mid', font)


# ---- opening scene (GameCG): map 101, sprite 343 ----
def opening():
    # map_101 (GameCG): one 240x320 screen, 15x20 tiles of 16 px. Layer 0 (collision) empty,
    # layer 1 grass (mod entry 0) with a path (entry 1) down the middle where sprite 343 walks
    # from the top until it leaves the bottom; layers 2 and 3 empty. Mod 0 is the opening scene's:
    # entry k draws slot k of CWADataManager.modImageIndex[0] (tile images from core()).
    cols, rows, mod = 15, 20, 0
    layers = [[], [(c, r, 1 if 6 <= c <= 8 else 0) for c in range(cols) for r in range(rows)], [], []]
    write('map/map_101.mid', map_file(mod, cols, rows, layers))
    write('mod/mod_%d.mid' % mod, mod_file(2))


# ---- world: rooms, maps, NPC tables, encounter tables (GameWorld) ----
WORLD_MAP = 0        # the one map every room uses: /data/map/map_0.mid
WORLD_MOD = 1        # its tiles: /data/mod/mod_1.mid, slots 0-2 of CWADataManager.modImageIndex[1]: ground, wall, water
TALK_STR = [517, 518]                                   # NPC words (chs ids, from core())
# Sprites used here (core()): doors 90 static, 91 auto, 93 teleporter, 94 collision, 95 one-way;
# chests 96, 97; obstacle 98, rock 99, sand 100, building 101; people 10, 11. GameNpc tests doors
# against the sprite's attData, so door sprites need it (4 px wider than beattData on each side,
# or a collision door, which blocks, never triggers).


def world():
    # map_0: 20x26 tiles of 16 px, layer 0 = collision (1 wall, 2 water), layer 1 = the tiles
    # drawn (mod entry 0 ground, 1 wall, 2 water), layers 2 and 3 empty. Walls ring the map, a wall
    # runs along row 5 (cols 12-17) and a pond fills rows 19-20, cols 1-4. Every start position of
    # GameConsole.playerPositions (and the sand trap's landing 112,256) is on free ground.
    cols, rows = 20, 26
    kind = [[0] * rows for _ in range(cols)]
    for c in range(cols):
        for r in range(rows):
            if c in (0, cols - 1) or r in (0, rows - 1) or (r == 5 and 12 <= c <= 17):
                kind[c][r] = 1
            elif 19 <= r <= 20 and 1 <= c <= 4:
                kind[c][r] = 2
    cells = [(c, r) for c in range(cols) for r in range(rows)]
    layers = [[(c, r, kind[c][r]) for c, r in cells if kind[c][r]], [(c, r, kind[c][r]) for c, r in cells], [], []]
    write('map/map_%d.mid' % WORLD_MAP, map_file(WORLD_MOD, cols, rows, layers))
    write('mod/mod_%d.mid' % WORLD_MOD, mod_file(3))

    # NPC rows, GameNpc.init layout; the row index is the npc id.
    def door(spr, kind, x, y, face, scene, room, to, state=0):   # actorType 1; face = player's facing on arrival
        return [1, spr, state, x, y, 1, kind, face, scene, room, to]

    def npc(spr, kind, x, y, state=0, talk=0):             # actorType 0, layer 1, colliding
        return [0, spr, state, x, y, 1, kind, 1, 0, 1, 0, 0, talk]

    def chest(spr, kind, x, y, num, item_type, item):      # actorType 3; item_type 10 item, 11 material
        return [3, spr, 0, x, y, 1, kind, num, item_type, item]

    rooms = {
        # scene 1 room 0, the new-game start (player at 198,198)
        (1, 0): [door(90, 1, 296, 200, 3, 1, 1, 0),      # 0 static door east -> room 1
                 npc(10, 1, 120, 120, talk=TALK_STR[0]),  # 1 talks
                 chest(96, 0, 232, 264, 1, 11, 17),       # 2 chest: the key (material 17)
                 chest(97, 1, 264, 264, 3, 10, 1),        # 3 locked chest: 3 of item 1
                 npc(98, 4, 56, 200),                     # 4 obstacle, breaks on confirm
                 npc(99, 6, 88, 232),                     # 5 rock, smashed with badge 2 (comes back)
                 door(91, 0, 160, 24, 0, 1, 2, 0),        # 6 auto door north -> room 2
                 door(93, 4, 40, 56, 0, 1, 0, 8),         # 7 teleporter -> 8
                 door(93, 4, 280, 360, 2, 1, 0, 7)],      # 8 teleporter -> 7
        # scene 1 room 1
        (1, 1): [door(90, 1, 24, 200, 1, 1, 0, 0),       # 0 static door west -> room 0
                 npc(11, 18, 200, 120, talk=TALK_STR[1]),  # 1 talks
                 door(94, 3, 160, 392, 2, 2, 0, 0, 2)],   # 2 collision door (open: state 2) south -> scene 2 room 0
        # scene 1 room 2
        (1, 2): [door(91, 0, 160, 392, 2, 1, 0, 6)]       # 0 auto door south -> room 0
                + SIGN_ENEMIES,                               # 1, 2 visible enemies (extras())
        # scene 2 room 0
        (2, 0): [door(94, 3, 160, 24, 0, 1, 1, 2, 2)],    # 0 collision door (open) north -> scene 1 room 1
        # scene 9 room 2: sand (GamePlayer.trapSand -> scene 9 room 3 at 112,256) and the one-way
        # door, npc 8 (GameNpc.actorPos -> 96,320 facing down)
        (9, 2): [npc(100, 16, 56 + 32 * i, 120) for i in range(4)]
                + [npc(101, 0, 40 + 48 * i, 360) for i in range(4)]
                + [door(95, 2, 296, 200, 3, 9, 4, 0)],
    }
    # /data/script/room.mid: one table per room in GameWorld.getMapId order; row 0 = {map id},
    # then the npc rows.
    data = b''
    for scene, count in enumerate(ROOMS):
        for room in range(count):
            data += table([[WORLD_MAP]] + rooms.get((scene, room), []))
    write('script/room.mid', data)
    # the dialog (GameWorld talk, GameUI item tips): item 1 holds the text
    write('ui/dialog.ui', ui_layout([ui_item(1, 8, 236, 224, 76, align=0, multi=1, back=0xFF202830,
                                             border=0xFFE0C080)]))


# ---- battle: scripts, HUD and menu .ui files (GameBattle, GameUI) ----
# .ui writer (RENBEVOControl.Load): a root container (id 0) whose children are items and
# containers; colours are 0xAARRGGBB and draw only with a non-zero alpha byte.
def ui_str(s):
    b = s.encode('utf-16-be')
    return be_s(len(b)) + b


def ui_item(iid, x, y, w, h, text='', align=4, multi=0, back=0, border=0, color=0xFFFFFFFF,
            sel_back=None, sel_border=None, sel_color=None):
    """An item (type 1) without frames, drawn in the system font (fontLibrary -1)."""
    sel = [back if sel_back is None else sel_back, border if sel_border is None else sel_border,
           color if sel_color is None else sel_color]
    return (bytes([1]) + struct.pack('>hhhhh', iid, x, y, w, h) + ui_str(text) + bytes([align, 4, multi])
            + struct.pack('>III', *sel) + be_s(-1) + bytes([4])
            + struct.pack('>III', back, border, color) + be_s(-1) + bytes([4, 0xFF, 0xFF, 0]))


def ui_body(children, ids=None):
    """Container body: no key rules, an up/down select manager over ids (if any), then children."""
    out = bytes([0])
    if ids:
        out += bytes([1, 0, 1]) + be_s(len(ids)) + be_s(len(ids)) + bytes([0, 0])
        out += b''.join(be_s(i) + be_s(0) for i in ids) + be_s(0)
    else:
        out += bytes([0])
    return out + be_s(len(children)) + b''.join(children)


def ui_box(cid, x, y, w, h, children, ids=None):
    """A child container (type 0)."""
    return bytes([0]) + struct.pack('>hhhhh', cid, x, y, w, h) + ui_body(children, ids)


def ui_layout(children, ids=None):
    """A whole 240x320 .ui file, root id 0."""
    return be_s(0) + be_s(0) + bytes([0]) + struct.pack('>hhhhh', 0, 0, 0, 240, 320) + ui_body(children, ids)


UI_PANEL = 0xFF243447
UI_EDGE = 0xFF8090A0
UI_ROW = 0xFF304060
UI_PICK = 0xFFE0B040
UI_HINT = '5/\u5de6\u8f6f\u952e \u786e\u5b9a   \u53f3\u8f6f\u952e \u8fd4\u56de'


def hud_panel(slot, x, y):
    """HUD panel of battle slot `slot` (container slot+1, items (slot+1)*20 + 0..11), see GameUI."""
    b = (slot + 1) * 20
    items = [ui_item(b, x, y, 116, 40, back=UI_PANEL, border=UI_EDGE),
             ui_item(b + 1, x + 3, y + 2, 76, 13, align=3),
             ui_item(b + 2, x + 82, y + 2, 32, 13, align=3),
             ui_item(b + 3, x + 3, y + 17, 110, 6, '#P100', border=0xFFB0B0B0, color=0xFF40D040),
             ui_item(b + 4, x + 3, y + 25, 56, 13, align=3, color=0xFFE0E0E0),
             ui_item(b + 5, x + 62, y + 25, 52, 13, align=3, color=0xFFFFD060)]
    for i in range(6):
        items.append(ui_item(b + 6 + i, x + i * 19, y + 41, 18, 12, back=0xFF2060C0 if i < 3 else 0xFFB03030))
    return ui_box(slot + 1, x, y, 116, 54, items)


def ui_list(title, rows, y0, step=30, h=26, note=0xFFFFFFFF):
    """Full-screen list: background 1, title 2, name 3, rows 100.. (h high, step apart), description 110
    (text colour note), hint 111."""
    items = [ui_item(1, 0, 0, 240, 320, back=0xFF101828),
             ui_item(2, 0, 6, 240, 18, title, color=0xFFFFD060),
             ui_item(3, 0, 26, 240, 14)]
    items += [ui_item(100 + i, 10, y0 + i * step, 220, h, align=3, back=UI_ROW, sel_back=UI_PICK, sel_color=0xFF000000)
              for i in range(rows)]
    items += [ui_item(110, 10, 206, 220, 60, align=0, multi=1, border=UI_EDGE, color=note),
              ui_item(111, 0, 300, 240, 16, UI_HINT, color=0xFFA0A0A0)]
    return ui_layout(items, list(range(100, 100 + rows)))


def battle():
    # pos.mid: per playMode, 4 shorts per slot {pet x, pet y, marker x, marker y}; slot 1 of
    # row 0 is also where the win screen shows each pet.
    places = [[(175, 110), (65, 170)], [(140, 84), (200, 112), (50, 160), (110, 178)]]
    write('script/pos.mid', table([[v for x, y in row for v in (x, y, x, y + 2)] for row in places]))
    # cpos.mid: per carMode (single, double, single boss) one 8-step entry path per slot:
    # enemies come in from the right, own pets from the left.
    def path(x, y, enemy):
        x0 = 260 if enemy else -20
        return [v for s in range(8) for v in (x0 + (x - x0) * s // 7, y, x0 + (x - x0) * s // 7, y + 2)]
    single = [path(x, y, i == 0) for i, (x, y) in enumerate(places[0])]
    double = [path(x, y, i < 2) for i, (x, y) in enumerate(places[1])]
    write('script/cpos.mid', table(single) + table(double) + table(single))
    # layer.mid: effect sprites 262..309 (15 tables), 16 actions x 16 frames drawn over the pet.
    write('script/layer.mid', b''.join(table([[1] * 16] * 16, 'b') for _ in range(15)))
    # effect.mid: one row per skill id, one 7-byte step (sprite effect 20, sub 0 on the target)
    # plus the trailing stop byte.
    write('script/effect.mid', table([[0, 0, 20, 0, -1, -1, 0, 0]] * 100, 'b'))
    # speffect.mid: full-screen effect rows (type 16 fade); rows 20-33 are the pets' own.
    write('script/speffect.mid', table([[16, 0, 0, 4]] * 34))
    # blood.mid: floating numbers, (dx, dy) per frame: normal, critical.
    write('script/blood.mid', table([[v for i in range(10) for v in (0, -2 * i)],
                                     [v for i in range(12) for v in (0, -3 * i)]]))
    # bufDebuf.mid: buff steps, debuff steps, then index rows for buff ids 0..15 / debuff ids 0..10.
    write('script/bufDebuf.mid', table([[0, 20, 0, -1]] * 16, 'b') + table([[0, 20, 0, -1]] * 11, 'b')
          + table([[0] * 16, [0] * 11], 'b'))
    # damage digits: 11 cells (0-9, +/-) of 9x12 normal, 15x19 critical, 9x12 heal.
    write('tex/blood_0.mid', mid_image(99, 12, 0xFFE03020))
    write('tex/blood_1.mid', mid_image(165, 19, 0xFFFF9000))
    write('tex/blood_2.mid', mid_image(99, 12, 0xFF30D040))
    # enemy.mid: random encounters, read by GameWorld.havePetEnemy/checkEnemy. One row per room:
    # {mapId (GameWorld.getMapId), playMode, battleArea, enemies per battle, then per candidate
    # petId, lowest level, highest level}. mapId -1 is the console battle: its pet is the
    # console's, the level range is used. Scene 1 holds unevolved pets below the starting pets'
    # levels: pet 68 wins with its first skill in 3 to 8 rounds, and none of its hits takes half an
    # enemy's HP, so the catch tutorial (enemy at half HP) shows in the first battle.
    write('script/enemy.mid', table([
        [2, 0, 0, 1, 19, 4, 5, 35, 4, 5, 51, 4, 5],    # scene 1 room 0: single battles
        [3, 1, 0, 2, 35, 3, 4, 41, 3, 4, 57, 3, 4],    # scene 1 room 1: double battles
        [4, 0, 0, 2, 3, 5, 6, 51, 5, 6],               # scene 1 room 2: two pets in a row
        [9, 0, 2, 1, 36, 40, 45, 38, 40, 45],          # scene 2 room 0: strong water pets
        [-1, 0, 0, 1, 0, 8, 8],
    ]))
    # battle backgrounds per battleArea (GameWorld.checkEnemy): field, cave, water.
    for area, argb in enumerate([0xFF4A7A3A, 0xFF5A4A3A, 0xFF2A5A8A]):
        write('tex/battle_%d.mid' % area, mid_image(240, 320, argb))
    # start.mid: what a new game gets after GamePlayer.newGame()'s own pet 68 and special item 0.
    # Rows by kind: {0, main quest index}; {1, petId, level, prop 5, prop 6, rank, mutation,
    # skill count n, n skill ids, n energies}; {3, item id, count} (bag: seal ball 1, heal item 5;
    # no sure-hit ball 0, which only the ball SMS offer sells).
    write('script/start.mid', table([
        [0, 1],
        [1, 16, 6, -1, 2, 2, -1, 1, 10, 25],
        [3, 1, 10], [3, 5, 5],
    ]))
    # battle screens (GameUI): HUD per playMode, command menu, skill list, win, level up,
    # learn skill, task tip.
    write('ui/battle1.ui', ui_layout([hud_panel(0, 2, 2), hud_panel(1, 122, 188)]))
    write('ui/battle2.ui', ui_layout([hud_panel(0, 2, 2), hud_panel(1, 122, 2),
                                      hud_panel(2, 2, 188), hud_panel(3, 122, 188)]))
    names = ['\u6280\u80fd', '\u6355\u6349', '\u7269\u54c1', '\u5ba0\u7269', '\u5546\u5e97', '\u9003\u8dd1']
    write('ui/battleSelect.ui', ui_layout(
        [ui_item(1, 0, 246, 240, 74, back=0xFF1A2230, border=UI_EDGE),
         ui_item(2, 4, 248, 232, 14, align=3, color=0xFFFFD060)]
        + [ui_item(100 + i, 6 + i % 3 * 77, 264 + i // 3 * 27, 73, 24, names[i], back=UI_ROW,
                   sel_back=UI_PICK, sel_color=0xFF000000) for i in range(6)], list(range(100, 106))))
    write('ui/battleSkill.ui', ui_list('\u6280\u80fd', 5, 46))
    write('ui/learnSkill.ui', ui_list('\u5b66\u4e60\u65b0\u6280\u80fd', 5, 46))
    write('ui/battleWin.ui', ui_layout([
        ui_item(1, 0, 222, 240, 98, back=0xFF1A2230, border=UI_EDGE),
        ui_item(2, 0, 226, 240, 16, '\u6218\u6597\u80dc\u5229', color=0xFFFFD060),
        ui_item(3, 8, 246, 150, 14, align=3),
        ui_item(4, 180, 246, 52, 14, align=3),
        ui_item(5, 8, 266, 224, 8, '#P0', border=0xFFB0B0B0, color=0xFF40A0FF),
        ui_item(6, 8, 278, 224, 14, align=3, color=0xFFE0E0E0),
        ui_item(7, 0, 300, 240, 16, UI_HINT, color=0xFFA0A0A0)]))
    write('ui/levelUp.ui', ui_layout(
        [ui_item(1, 0, 0, 240, 320, back=0xFF101828),
         ui_item(2, 0, 20, 240, 20, '\u5347\u7ea7', color=0xFFFFD060),
         ui_item(3, 0, 50, 240, 16)]
        + [ui_item(10 + i, 30, 80 + i * 24, 180, 20, align=3, back=UI_ROW) for i in range(4)]
        + [ui_item(7, 0, 300, 240, 16, UI_HINT, color=0xFFA0A0A0)]))
    write('ui/taskTip.ui', ui_layout([ui_item(1, 10, 120, 220, 64, back=0xFF202830, border=0xFFE0C080),
                                      ui_item(2, 16, 126, 208, 52, align=0, multi=1)]))


# ---- battle extras: item, switch, catch, shop screens ----
def battle_extras():
    # GameUI lists (layout of battle()'s ui_list): item list (4 a page), ball list, shop (4 a page).
    write('ui/battleItem.ui', ui_list('\u7269\u54c1', 4, 46))
    write('ui/petBall.ui', ui_list('\u6355\u6349', 4, 46))
    write('ui/shopBuy.ui', ui_list('\u5546\u5e97', 4, 46))
    # party list (pet switch, item target): up to 6 pets, rows 27 px apart to clear the description.
    write('ui/checkPet.ui', ui_list('\u5ba0\u7269', 6, 44, step=27, h=24, note=0xFFFF8060))


# ---- purchases, visible enemies, trainer intro, tutorial, menu cartoon ----
# Visible enemies (GameNpc actorType 2, no AI: they stand), added to scene 1 room 2 by world(); the
# npcType is the battle type (1 boss, 2 trainer). Rows are npc ids 1 and 2 of that room.
SIGN_ENEMIES = [[2, PET_SPR + 15, 0, 96, 200, 1, 1, 0, 0, 0, 0, 0],    # 1 boss: pet 15
                [2, 12, 0, 224, 200, 1, 2, 0, 0, 0, 0, 0]]             # 2 trainer


def extras():
    # signEnemy.mid (GameWorld.checkSignEnemy): {mapId, npcId, playMode, battleArea, then petId,
    # level per enemy}; scene 1 room 2 is map id 4.
    write('script/signEnemy.mid', table([[4, 1, 0, 1, 15, 10],
                                         [4, 2, 0, 0, 20, 6, 36, 7]]))
    # SMS offer (states 101, 102, 104, 24) and the SMS status box over it: item 2 holds the text.
    write('ui/sms.ui', ui_layout([ui_item(1, 10, 90, 220, 130, back=0xFF202830, border=0xFFE0C080),
                                  ui_item(2, 16, 96, 208, 118, align=0, multi=1)]))
    write('ui/smsTip.ui', ui_layout([ui_item(1, 20, 230, 200, 50, back=0xFF302020, border=0xFFE08060),
                                     ui_item(2, 26, 234, 188, 42, align=0, multi=1)]))
    # Trainer intro (GameUI.initNpcEnemy/updateNpcEnemy): banner container 1 starts off screen to
    # the right, the trainer's pets container 2 off screen to the left; battleNpc.mid gives their x
    # per frame: row 0 slides the banner in, rows 1-4 hold it over the world, row 5 slides the pets
    # in over the battle background, rows 6-7 hold.
    banner = ui_box(1, 240, 40, 240, 56, [ui_item(10, 240, 40, 240, 56, back=0xFF802020, border=0xFFFFD060),
                                          ui_item(11, 240, 40, 240, 56, '\u8bad\u7ec3\u5bb6\u53d1\u8d77\u4e86\u6311\u6218!',
                                                  color=0xFFFFD060)])
    pets = ui_box(2, -240, 110, 240, 200, [ui_item(19, -220, 110, 200, 190, back=0xE0202830, border=UI_EDGE)]
                  + [ui_item(20 + i, -210, 120 + i * 30, 180, 26, align=3, back=UI_ROW) for i in range(6)])
    write('ui/npcEnemy.ui', ui_layout([banner, pets]))
    write('script/battleNpc.mid', table([list(range(240, -1, -40))] + [[0] * 8] * 4
                                        + [list(range(-240, 1, 40))] + [[0] * 10] * 2))
    # Menu cartoon (GameUI.initMenuCartoon, which nothing in the game starts): an empty screen.
    write('ui/menu1.ui', ui_layout([]))


if __name__ == '__main__':
    core()
    opening()
    world()
    battle()
    battle_extras()
    extras()
