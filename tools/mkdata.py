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


# ---- core data: DataBase tables, strings, sprite/image indexes, textures, font (CWADataManager) ----
def core():
    pass


# ---- opening scene (GameCG): map 101, sprite 343 ----
def opening():
    pass


# ---- world: rooms, maps, NPC tables, encounter tables (GameWorld) ----
def world():
    pass


# ---- battle: scripts, HUD and menu .ui files (GameBattle, GameUI) ----
def battle():
    pass


# ---- battle extras: item, switch, catch, shop screens ----
def battle_extras():
    pass


# ---- purchases, visible enemies, trainer intro, tutorial, menu cartoon ----
def extras():
    pass


if __name__ == '__main__':
    core()
    opening()
    world()
    battle()
    battle_extras()
    extras()
