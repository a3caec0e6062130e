#!/usr/bin/env python3
# Writes the dictionary's data (CDictEV/ID.wls) and the blank check/radio images into src/main/resources.
# ID.wls: a 20-byte header whose bytes 8..19 hold the six section lengths as two base-125 digits each,
# then the six sections, each 7 ignored bytes + UTF-8 text, LZMA-alone compressed with the real size at
# offset 5. Encoded words are VNI-Windows spellings (as 002's "Tie\u00e1ng Vie\u00e4t"). Run: python3 mkdata.py
import lzma, os, struct, unicodedata, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'src/main/resources')
TONES = ['\u0300', '\u0301', '\u0309', '\u0303', '\u0323']       # huyen, sac, hoi, nga, nang
VIQR_T = ['`', "'", '?', '~', '.']
VNI_T = ['\u00f8', '\u00f9', '\u00fb', '\u00f5', '\u00ef']       # after a, e, o, u, y, o+, u+
VNI_CIRC = ['\u00e0', '\u00e1', '\u00e5', '\u00e3', '\u00e4']    # after a^, e^, o^
VNI_BREVE = ['\u00e8', '\u00e9', '\u00fa', '\u00fc', '\u00eb']   # after a(
VNI_I = ['\u00ec', '\u00ed', '\u00e6', '\u00f3', '\u00f2']
# base letter, combining mark, VIQR mark, VNI spelling of the untoned letter, VNI tone codes
FORMS = [('a', '', '', None, VNI_T), ('a', '\u0306', '(', 'a\u00ea', VNI_BREVE), ('a', '\u0302', '^', 'a\u00e2', VNI_CIRC),
         ('e', '', '', None, VNI_T), ('e', '\u0302', '^', 'e\u00e2', VNI_CIRC), ('i', '', '', None, VNI_I),
         ('o', '', '', None, VNI_T), ('o', '\u0302', '^', 'o\u00e2', VNI_CIRC), ('o', '\u031b', '+', '\u00f4', VNI_T),
         ('u', '', '', None, VNI_T), ('u', '\u031b', '+', '\u00f6', VNI_T), ('y', '', '', None, VNI_T)]
chars, viqr, vni = ['\u0111'], ['dd'], ['\u00f1']
for base, mark, vq, untoned, codes in FORMS:
    if untoned:   # an untoned letter goes before its toned ones: Dictionary replaces the higher indices first
        chars.append(unicodedata.normalize('NFC', base + mark)); viqr.append(base + vq); vni.append(untoned)
    for t in range(5):
        chars.append(unicodedata.normalize('NFC', base + mark + TONES[t])); viqr.append(base + vq + VIQR_T[t])
        vni.append('\u00ee' if base == 'y' and t == 4 else codes[t] if base == 'i' else
                   (untoned if mark == '\u031b' else base) + codes[t])
chars += [c.upper() for c in chars]; viqr += [v.upper() for v in viqr]; vni += [v.upper() for v in vni]
assert len(set(chars)) == len(set(vni)) == 134
enc = lambda s: ''.join(vni[chars.index(c)] if c in chars else c for c in s)

HELP = ('H\u01b0\u1edbng d\u1eabn;L\u00ean/Xu\u1ed1ng: cu\u1ed9n danh s\u00e1ch;Tr\u00e1i/Ph\u1ea3i: chuy\u1ec3n danh s\u00e1ch;'
        'Ch\u1ecdn ho\u1eb7c ph\u00edm 1-3: \u0111\u1ed5i m\u00e0u n\u1ec1n|V\u00ed d\u1ee5: book@quy\u1ec3n s\u00e1ch{a good book=m\u1ed9t quy\u1ec3n s\u00e1ch hay')
SECTIONS = [
    enc('@danh t\u1eeb|$\u0111\u1ed9ng t\u1eeb|%t\u00ednh t\u1eeb|&vi\u1ebft t\u1eaft|~th\u00e0nh ng\u1eef|^xem|'),  # abbreviations
    ''.join(chars),                                                                                   # charset
    ''.join(v + ' ' for v in viqr),                                                                   # spellings
    ''.join(v + ' ' for v in vni),                                                                    # encoded words
    'E-V Dictionary,Blue,Red,Green,\n' + enc('T\u1eeb \u0111i\u1ec3n Anh-Vi\u1ec7t,Xanh d\u01b0\u01a1ng,\u0110\u1ecf,Xanh l\u00e1,'),
    enc(HELP)]                                                                                        # help text
header, body = bytearray(20), b''
for k, text in enumerate(SECTIONS):
    raw = bytes(7) + text.encode('utf-8')
    data = bytearray(lzma.compress(raw, format=lzma.FORMAT_ALONE))
    data[5:13] = struct.pack('<Q', len(raw))
    header[8 + 2 * k], header[9 + 2 * k] = divmod(len(data), 125)
    body += bytes(data)
os.makedirs(os.path.join(OUT, 'CDictEV'), exist_ok=True)
open(os.path.join(OUT, 'CDictEV/ID.wls'), 'wb').write(bytes(header) + body)

def chunk(t, d):
    return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
png = (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 11, 11, 8, 6, 0, 0, 0))
       + chunk(b'IDAT', zlib.compress(b''.join(b'\0' + bytes(44) for _ in range(11)), 9)) + chunk(b'IEND', b''))
os.makedirs(os.path.join(OUT, 'Image'), exist_ok=True)
for name in ('check1', 'check2', 'radio1', 'radio2'):
    open(os.path.join(OUT, 'Image', name + '.png'), 'wb').write(png)
