#!/usr/bin/env python3
"""Dev-time: rewrites src/main/res/values/public.xml (and values/ids.xml) so that every resource the
code can read by number from the com id tables keeps that number.

Pinned: each field of com.LayoutIds / ResourceIds / DrawableResources / ColorResources2 whose resource
the app defines in src/main/res, and each such field that the sources read and a library AAR defines
(target/aar/x/*/R.txt, after one build). Every pinned view id is declared in values/ids.xml, as aapt 1
wants. Run from the project root after adding resources: python3 tools/pin-ids.py
"""
import glob
import os
import re

SRC = 'src/main/java'
RES = 'src/main/res'
TABLES = {'LayoutIds': 'layout', 'ResourceIds': 'id', 'DrawableResources': 'drawable', 'ColorResources2': 'color'}


def table(name):
    text = open(f'{SRC}/com/{name}.java', encoding='utf-8').read()
    return dict((n, int(v)) for n, v in re.findall(r'public static int (\w+) = (\d+);', text))


def app_defined():
    found = {t: set() for t in TABLES.values()}
    found['declared_id'] = set()
    for path in glob.glob(f'{RES}/*/*'):
        folder, name = path.split('/')[-2:]
        base = name.split('.')[0]
        kind = folder.split('-')[0]
        if kind in ('layout', 'drawable'):
            found[kind].add(base)
        if name.endswith('.xml'):
            text = open(path, encoding='utf-8').read()
            found['id'].update(re.findall(r'@\+id/(\w+)', text))
            if folder.startswith('values') and name not in ('public.xml', 'ids.xml'):
                found['declared_id'].update(re.findall(r'<item[^>]*type="id"[^>]*name="(\w+)"', text))
                found['declared_id'].update(re.findall(r'<item[^>]*name="(\w+)"[^>]*type="id"', text))
                found['color'].update(re.findall(r'<color name="(\w+)"', text))
                found['drawable'].update(re.findall(r'<drawable name="(\w+)"', text))
    for path in glob.glob(f'{RES}/color*/*.xml'):
        found['color'].add(os.path.basename(path)[:-4])
    return found


def library_defined():
    found = {t: set() for t in TABLES.values()}
    for path in glob.glob('target/aar/x/*/R.txt'):
        for line in open(path, encoding='utf-8'):
            parts = line.split()
            if len(parts) >= 3 and parts[1] in found:
                found[parts[1]].add(parts[2])
    return found


def read_by_code():
    used = {t: set() for t in TABLES}
    for path in glob.glob(f'{SRC}/**/*.*', recursive=True):
        text = open(path, encoding='utf-8', errors='replace').read()
        for t in TABLES:
            used[t].update(re.findall(rf'\b{t}\.(\w+)', text))
    return used


def main():
    app, lib, used = app_defined(), library_defined(), read_by_code()
    app['id'] |= app['declared_id']
    pins, ids = [], []
    for tname, rtype in TABLES.items():
        for name, value in sorted(table(tname).items(), key=lambda kv: kv[1]):
            if name in app[rtype] or (name in used[tname] and name in lib[rtype]):
                pins.append(f'    <public type="{rtype}" name="{name}" id="0x{value:08x}"/>')
                if rtype == 'id' and name not in app['declared_id']:
                    ids.append(f'    <item type="id" name="{name}"/>')
    head = ('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/pin-ids.py: every resource that the code'
            ' reads by number from the com id tables keeps that number. -->\n<resources>\n')
    with open(f'{RES}/values/public.xml', 'w', encoding='utf-8') as f:
        f.write(head + ''.join(p + '\n' for p in pins) + '</resources>\n')
    with open(f'{RES}/values/ids.xml', 'w', encoding='utf-8') as f:
        f.write(head.replace('keeps that number', 'keeps that number; each pinned id is declared here')
                + ''.join(i + '\n' for i in ids) + '</resources>\n')
    print(f'{len(pins)} pinned, {len(ids)} ids')


main()
