#!/usr/bin/env python3
"""Pins every resource that res/ defines to its number in R.java, the R class the code compiles against.

Writes OUT/values/public.xml (aapt keeps sparse ids), so that the packaged resources and R.java agree; an id that a
layout makes with @+id is declared there too, as aapt pins only what values declare.
Usage: public_ids.py R.java RES_DIR OUT_DIR
"""
import os, re, sys
import xml.etree.ElementTree as ET

def r_ids(path):
    ids, kind = {}, None
    for line in open(path, encoding='utf-8'):
        m = re.search(r'class (\w+) \{', line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r'int (\w+) = (0x[0-9a-fA-F]+);', line)
        if m and kind not in (None, 'styleable'):
            ids[(kind, m.group(1))] = m.group(2)
    return ids

def defined(res):
    found = set()
    for folder in sorted(os.listdir(res)):
        kind = folder.split('-')[0]
        for name in sorted(os.listdir(os.path.join(res, folder))):
            path = os.path.join(res, folder, name)
            if kind != 'values':
                found.add((kind, name.split('.')[0]))
            if not name.endswith('.xml'):
                continue
            text = open(path, encoding='utf-8').read()
            found.update(('id', n) for n in re.findall(r'@\+id/(\w+)', text))
            if kind != 'values':
                continue
            for el in ET.parse(path).getroot():
                tag = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': None}.get(el.tag, el.tag)
                if tag == 'item':
                    tag = el.get('type')
                if tag and el.get('name') and tag != 'public':
                    found.add((tag, el.get('name').replace('.', '_')))
                if el.tag == 'declare-styleable':
                    found.update(('attr', a.get('name')) for a in el if a.tag == 'attr')
    return found

def main(rjava, res, out):
    ids = r_ids(rjava)
    rows = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    found = defined(res)
    rows += ['    <item type="id" name="%s"/>' % name for kind, name in sorted(found) if kind == 'id']
    for kind, name in sorted(found):
        if (kind, name) in ids:
            rows.append('    <public type="%s" name="%s" id="%s"/>' % (kind, name, ids[(kind, name)]))
    rows.append('</resources>')
    os.makedirs(os.path.join(out, 'values'), exist_ok=True)
    with open(os.path.join(out, 'values', 'public.xml'), 'w', encoding='utf-8') as f:
        f.write('\n'.join(rows) + '\n')

if __name__ == '__main__':
    main(*sys.argv[1:4])
