#!/usr/bin/env python3
# Stand-in for the NICT Japanese WordNet SQLite database (wnjpn-0.9.db) that the
# jawjaw library (de.sciss:jawjaw, used by ws4j's WS4J.runLIN) reads from the
# classpath. It builds the same tables and columns (word, sense, synset,
# synset_def, synlink) with the English part only, from Princeton WordNet 3.0
# as shipped by Debian's wordnet-base package (/usr/share/wordnet), whose
# synset offsets match ws4j's bundled ic-semcor.dat.
#
# Usage: python3 stubs/wordnet/build_wordnet_db.py [OUTDIR]
# Writes OUTDIR/wn30-eng.db (OUTDIR defaults to target/classes) and copies
# jawjaw.conf and similarity.conf from this folder next to it.
import os
import shutil
import sqlite3
import sys

WN = os.environ.get("WNHOME", "/usr/share/wordnet")
HERE = os.path.dirname(os.path.abspath(__file__))
DB_NAME = "wn30-eng.db"

# WordNet pointer symbols -> jawjaw's Link names
LINKS = {
    "@": "hype", "~": "hypo", "@i": "inst", "~i": "hasi",
    "#m": "hmem", "#s": "hsub", "#p": "hprt",
    "%m": "mmem", "%s": "msub", "%p": "mprt",
    "=": "attr", "&": "sim", "*": "enta", ">": "caus", "^": "also", "!": "ants",
    ";c": "dmnc", ";u": "dmnu", ";r": "dmnr",
    "-c": "dmtc", "-u": "dmtu", "-r": "dmtr",
}
FILES = {"n": "noun", "v": "verb", "a": "adj", "r": "adv"}


def pos_of(p):
    # satellite adjectives are plain adjectives for jawjaw
    return "a" if p == "s" else p


def main(outdir):
    os.makedirs(outdir, exist_ok=True)
    path = os.path.join(outdir, DB_NAME)
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.executescript("""
        CREATE TABLE word (wordid INTEGER PRIMARY KEY, lang TEXT, lemma TEXT, pron TEXT, pos TEXT);
        CREATE TABLE sense (synset TEXT, wordid INTEGER, lang TEXT, rank INTEGER, lexid INTEGER, freq INTEGER, src TEXT);
        CREATE TABLE synset (synset TEXT, pos TEXT, name TEXT, src TEXT);
        CREATE TABLE synset_def (synset TEXT, lang TEXT, def TEXT, sid INTEGER);
        CREATE TABLE synlink (synset1 TEXT, synset2 TEXT, link TEXT, src TEXT);
    """)
    lexids = {}
    for pos, name in FILES.items():
        synsets, defs, links = [], [], set()
        with open(os.path.join(WN, "data." + name), encoding="utf-8") as f:
            for line in f:
                if line.startswith("  "):
                    continue  # license header
                body, _, gloss = line.partition(" | ")
                t = body.split()
                sid = t[0] + "-" + pos_of(t[2])
                n = int(t[3], 16)
                words = t[4:4 + 2 * n]
                for i in range(0, len(words), 2):
                    lemma = words[i].split("(")[0].lower()
                    lexids[(sid, lemma)] = int(words[i + 1], 16)
                k = 4 + 2 * n
                for j in range(int(t[k])):
                    sym, off, p = t[k + 1 + 4 * j:k + 4 + 4 * j]
                    if sym in LINKS:
                        links.add((sid, off + "-" + pos_of(p), LINKS[sym], "eng30"))
                synsets.append((sid, pos, words[0].split("(")[0], "eng30"))
                defs.append((sid, "eng", gloss.strip().split('; "')[0], 0))
        db.executemany("INSERT INTO synset VALUES (?, ?, ?, ?)", synsets)
        db.executemany("INSERT INTO synset_def VALUES (?, ?, ?, ?)", defs)
        db.executemany("INSERT INTO synlink VALUES (?, ?, ?, ?)", sorted(links))
    wordid = 0
    for pos, name in FILES.items():
        words, senses = [], []
        with open(os.path.join(WN, "index." + name), encoding="utf-8") as f:
            for line in f:
                if line.startswith("  "):
                    continue
                t = line.split()
                wordid += 1
                words.append((wordid, "eng", t[0], None, pos))
                n = int(t[2])
                for rank, off in enumerate(t[len(t) - n:], 1):
                    sid = off + "-" + pos
                    senses.append((sid, wordid, "eng", rank, lexids.get((sid, t[0]), 0), 0, "eng30"))
        db.executemany("INSERT INTO word VALUES (?, ?, ?, ?, ?)", words)
        db.executemany("INSERT INTO sense VALUES (?, ?, ?, ?, ?, ?, ?)", senses)
    # the indexes jawjaw would otherwise create on first use
    db.executescript("""
        CREATE INDEX word_wordid_idx ON word (wordid);
        CREATE INDEX word_lemma_idx ON word (lemma, pos);
        CREATE INDEX sense_synset_idx ON sense (synset);
        CREATE INDEX sense_wordid_idx ON sense (wordid);
        CREATE INDEX synset_id_idx ON synset (synset);
        CREATE INDEX synset_name_idx ON synset (name);
        CREATE INDEX synset_def_id_idx ON synset_def (synset);
        CREATE INDEX synlink_idx ON synlink (synset1, link);
    """)
    db.commit()
    db.execute("VACUUM")
    db.close()
    for conf in ("jawjaw.conf", "similarity.conf"):
        shutil.copy(os.path.join(HERE, conf), os.path.join(outdir, conf))


if __name__ == "__main__":
    main(sys.argv[1] if len(sys.argv) > 1 else "target/classes")
