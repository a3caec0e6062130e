#!/usr/bin/env python3
# Writes the dictionary's data set (EvteFen/ID.wls, VA<k>.wls, VA<k>.cnt) and blank images into
# src/main/resources. Each blob is 7 ignored bytes + UTF-8 text, LZMA-alone compressed with the
# real size at offset 5. Numbers are base-125 digits, one per byte. Run: python3 mkdata.py
import lzma, os, struct, unicodedata, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'src/main/resources')
C = lambda s: unicodedata.normalize('NFC', s)
TONES = ['', '\u0301', '\u0300', '\u0309', '\u0303', '\u0323']   # plain, sac, huyen, hoi, nga, nang
VOWELS = ['a', '\u00e2', '\u0103', 'e', '\u00ea', 'o', '\u00f4', '\u01a1', 'u', '\u01b0', 'i', 'y']
low = 'd\u0111' + ''.join(C(v + t) for v in VOWELS for t in TONES)
UNICODE_TABLE = low + low.upper()                                 # 148 input-method characters

# VNI-Windows spelling of each toned letter, and its VIQR spelling
VNI_BASE = {'\u00e2': 'a\u00e2', '\u00ea': 'e\u00e2', '\u00f4': 'o\u00e2', '\u0103': 'a\u00ea', '\u01a1': '\u00f4', '\u01b0': '\u00f6'}
VNI_T1 = ['', '\u00f9', '\u00f8', '\u00fb', '\u00f5', '\u00ef']   # after a, e, o, u, y, o+, u+
VNI_T2 = ['', '\u00e1', '\u00e0', '\u00e5', '\u00e3', '\u00e4']   # after a^, e^, o^
VNI_T3 = ['', '\u00e9', '\u00e8', '\u00fa', '\u00fc', '\u00eb']   # after a(
VNI_I = ['i', '\u00ed', '\u00ec', '\u00e6', '\u00f3', '\u00f2']
VIQR_BASE = {'\u00e2': 'a^', '\u00ea': 'e^', '\u00f4': 'o^', '\u0103': 'a(', '\u01a1': 'o+', '\u01b0': 'u+'}
VIQR_T = ['', "'", '`', '?', '~', '.']
entries = [('\u0111', '\u00f1', 'dd')]
for v in VOWELS:
    for t in range(6):
        ch = C(v + TONES[t])
        if ch == v and v in 'aeiouy':
            continue
        if v == 'i':
            vni = VNI_I[t]
        elif v == 'y' and t == 5:
            vni = '\u00ee'
        elif v in '\u00e2\u00ea\u00f4':
            vni = VNI_BASE[v][0] + (VNI_T2[t] if t else VNI_BASE[v][1])
        elif v == '\u0103':
            vni = 'a' + (VNI_T3[t] if t else '\u00ea')
        else:
            vni = VNI_BASE.get(v, v) + VNI_T1[t]
        entries.append((ch, vni, VIQR_BASE.get(v, v) + VIQR_T[t]))
entries += [(c.upper(), n.upper(), q.upper()) for c, n, q in entries]
entries.sort(key=lambda e: len(e[1]))     # decodeWord replaces from the highest index down
VNI = dict((c, n) for c, n, q in entries)
assert len(entries) == 134 and len(set(VNI.values())) == 134 and len(UNICODE_TABLE) == 148
vni = lambda s: ''.join(VNI.get(ch, ch) for ch in C(s))

LETTERS = 'a\u0103\u00e2bcd\u0111e\u00eaghiklmno\u00f4\u01a1pqrstu\u01b0vxy'
CODE = dict((l, i + 1) for i, l in enumerate(LETTERS))
INV = dict((q, v) for v, q in VIQR_BASE.items())
for c, n, q in entries:
    if c.islower() and c not in CODE:
        CODE[c] = CODE[INV.get(q[:2], q[0])]           # a toned letter shares its base letter's code
SUBTEXT = ''.join('%s%02d' % (l, n) for l, n in CODE.items())
lexid = lambda w: sum(CODE.get(ch, 0) << (15 - 5 * k) for k, ch in enumerate(w[:4]))

MARKERS = '@noun|#verb|$adjective|%number|&pronoun|~|'
BLOCKS = [  # word, meaning (marker chars as in MARKERS; {example=translation)
    [('ai', '&who,whoever{ai \u0111\u00f3=someone'), ('anh', '@elder brother~you (to a man){anh trai=older brother'),
     ('\u0103n', '#to eat{\u0103n c\u01a1m=to have a meal'), ('\u00e2m', '@sound~$negative'), ('ba', '%three~@father'),
     ('b\u00e0', '@grandmother~Mrs;madam'), ('b\u1ea1n', '@friend{b\u1ea1n t\u1ed1t=a good friend'), ('b\u00e0n', '@table,desk'),
     ('b\u00e1n', '#to sell'), ('b\u00e1nh', '@cake{b\u00e1nh m\u00ec=bread'), ('b\u1ea3y', '%seven'),
     ('b\u00e9', '$small,little~@baby'), ('bi\u1ec3n', '@sea'), ('b\u1ed1n', '%four'), ('b\u00fat', '@pen')],
    [('c\u00e1', '@fish'), ('c\u00e1i', '@thing~classifier for objects'), ('cam', '@orange'), ('cao', '$tall,high'),
     ('ch\u00e0o', '#to greet~hello{xin ch\u00e0o=hello'), ('ch\u00f3', '@dog'), ('c\u00f3', '#to have~yes'),
     ('con', '@child~classifier for animals{con m\u00e8o=a cat'), ('c\u01a1m', '@cooked rice;meal'), ('c\u1ee7a', '~of,belonging to'),
     ('d\u1ea1', '~yes (polite)'), ('\u0111\u1eb9p', '$beautiful,pretty'), ('\u0111i', '#to go{\u0111i h\u1ecdc=to go to school'),
     ('\u0111\u1ecf', '$red'), ('\u0111\u1ecdc', '#to read'), ('g\u00e0', '@chicken'), ('gh\u1ebf', '@chair'), ('hai', '%two'),
     ('h\u1ecdc', '#to study,to learn')],
    [('kh\u00f4ng', '~no,not~%zero'), ('l\u1eeda', '@fire'), ('m\u00e8o', '@cat'), ('m\u1ed9t', '%one'), ('m\u01b0a', '@rain~#to rain'),
     ('nh\u00e0', '@house,home'), ('n\u01b0\u1edbc', '@water~country'), ('\u00f4ng', '@grandfather~Mr'), ('s\u00e1ch', '@book'),
     ('ti\u1ebfng', '@language~sound{ti\u1ebfng Vi\u1ec7t=Vietnamese'), ('tr\u1eddi', '@sky~weather'), ('u\u1ed1ng', '#to drink'),
     ('vi\u1ebft', '#to write'), ('xanh', '$blue,green'), ('xe', '@vehicle{xe \u0111\u1ea1p=bicycle'), ('y\u00eau', '#to love')]]
LABELS = [
    'V-E Dictionary,View,Options,Back,Prev,Next,Save,Cancel,Select,Clear,Exit,About,Help,Settings,Input word:,List items:,'
    'Char sets,No tone mark,VIQR,VNI,Unicode,Themes,Blue,Red,Green,Language,',
    'T\u1eeb \u0111i\u1ec3n Vi\u1ec7t-Anh,Xem,T\u00f9y ch\u1ecdn,Tr\u1edf v\u1ec1,Tr\u01b0\u1edbc,Ti\u1ebfp,L\u01b0u,H\u1ee7y,Ch\u1ecdn,X\u00f3a,'
    'Tho\u00e1t,Gi\u1edbi thi\u1ec7u,Tr\u1ee3 gi\u00fap,C\u00e0i \u0111\u1eb7t,Nh\u1eadp t\u1eeb:,S\u1ed1 m\u1ee5c:,B\u1ea3ng m\u00e3,'
    'Kh\u00f4ng d\u1ea5u,VIQR,VNI,Unicode,Giao di\u1ec7n,Xanh,\u0110\u1ecf,L\u1ee5c,Ng\u00f4n ng\u1eef,']
HELP = ('Keys|Input;digit keys type letters (multi-tap);* sets the tone (method 3);hold * to change the method;'
        'hold # for abc/ABC/123;right soft key deletes, hold it to clear|List;Down or Up to enter the list;'
        'Left/Right page;right soft key shows the meaning|Meaning;Left/Right: previous/next word;Fire goes back')

def blob(text):
    data = b'\0' * 7 + text.encode('utf-8')
    z = lzma.compress(data, format=lzma.FORMAT_ALONE, filters=[{'id': lzma.FILTER_LZMA1, 'dict_size': 4096}])
    return z[:5] + struct.pack('<Q', len(data)) + z[13:]

def digits(n, k):
    return bytes((n // 125 ** (k - 1 - i)) % 125 for i in range(k))

def png(path, w, h, rgb):
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    raw = (b'\0' + bytes(rgb) * w) * h
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))

def main():
    os.makedirs(OUT + '/EvteFen', exist_ok=True)
    os.makedirs(OUT + '/Image', exist_ok=True)
    npack, files, index, pos = 2, {}, [], [[], []]
    for i, block in enumerate(BLOCKS):
        block.sort(key=lambda e: (lexid(e[0]), e[0]))
        index.append(0 if i == 0 else lexid(block[0][0][0]))       # a block starts at a new first letter
        for t, ext, text in ((0, 'wls', ''.join(vni(w) + ',' for w, m in block)),
                             (1, 'cnt', ''.join(vni(m) + '|' for w, m in block))):
            name = 'VA%d.%s' % (i % npack + 1, ext)
            pos[t].append(len(files.get(name, b'')))
            files[name] = files.get(name, b'') + blob(text)
    for i in range(len(BLOCKS) - npack, len(BLOCKS)):
        pos[0].append(len(files['VA%d.wls' % (i % npack + 1)]))
        pos[1].append(len(files['VA%d.cnt' % (i % npack + 1)]))
    sections = [blob(s) for s in (MARKERS, ''.join(c for c, n, q in entries), SUBTEXT, UNICODE_TABLE,
                                  ''.join(q + ' ' for c, n, q in entries), ''.join(n + ' ' for c, n, q in entries),
                                  '\n'.join(vni(row) for row in LABELS), HELP)]
    head = bytes([npack, npack]) + digits(3 * len(index), 2) + digits(3 * len(pos[0]), 2) + digits(3 * len(pos[1]), 2)
    head += b''.join(digits(len(s), 2) for s in sections)
    tables = b''.join(digits(n, 3) for n in index + pos[0] + pos[1])
    files['ID.wls'] = head + tables + b''.join(sections)
    for name, data in files.items():
        with open(OUT + '/EvteFen/' + name, 'wb') as f:
            f.write(data)
    png(OUT + '/Image/V-E.png', 120, 80, (255, 255, 255))
    png(OUT + '/Image/radio1.png', 12, 12, (255, 255, 255))
    png(OUT + '/Image/radio2.png', 12, 12, (255, 255, 255))

main()
