#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: every resource that src/main/res defines and that
src/main/java/it/renvivik/filmer/R.java names is pinned to the id R.java gives it, so that the ids
aapt assigns agree with R.java at run time.  usage: public_xml.py <basedir>"""
import os, re, sys
base = sys.argv[1]
res = os.path.join(base, 'src/main/res')
rjava = open(os.path.join(base, 'src/main/java/it/renvivik/filmer/R.java'), encoding='utf-8').read()
fields = []  # (type, field, id)
for m in re.finditer(r'class (\w+) \{(.*?)\n    \}', rjava, re.S):
    for f in re.finditer(r'int (\w+) = (\d+);', m.group(2)):
        fields.append((m.group(1), f.group(1), int(f.group(2))))
files, values, ids = set(), set(), set()
for dp, dn, fn in os.walk(res):
    folder = os.path.basename(dp).split('-')[0]
    for f in fn:
        if f == 'public.xml':
            continue
        files.add((folder, f.split('.')[0]))
        if not f.endswith('.xml'):
            continue
        t = open(os.path.join(dp, f), encoding='utf-8').read()
        ids.update(re.findall(r'@\+id/(\w+)', t))
        if folder == 'values':
            for m in re.finditer(r'<(\w+)\s[^>]*?name="([\w.]+)"', t):
                tag, name = m.groups()
                if tag == 'item':
                    ty = re.search(r'type="(\w+)"', m.group(0))
                    tag = ty.group(1) if ty else None
                values.add((tag, name.replace('.', '_')))
def defined(ty, name):
    if ty == 'id':
        return name in ids or ('id', name) in values
    if ty in ('layout', 'menu', 'xml', 'drawable', 'mipmap', 'color') and (ty, name) in files:
        return True
    return (ty, name) in values
out = ['<?xml version="1.0" encoding="utf-8"?>',
       '<!-- Written by build/public_xml.py from R.java: each resource keeps the id that R.java gives it. -->',
       '<resources>']
names = {}
for m in re.finditer(r'<style\s+name="([\w.]+)"', ''.join(open(os.path.join(dp, f), encoding='utf-8').read()
        for dp, dn, fn in os.walk(res) if os.path.basename(dp).startswith('values') for f in fn if f != 'public.xml')):
    names[m.group(1).replace('.', '_')] = m.group(1)
pinned = [(ty, name, rid) for ty, name, rid in fields if defined(ty, name)]
# aapt v1 resolves public ids before it reads the layouts that create them: declare them here too
out += ['    <item type="id" name="%s" />' % name for ty, name, rid in pinned if ty == 'id']
for ty, name, rid in pinned:
    out.append('    <public type="%s" name="%s" id="0x%08x" />' % (ty, names.get(name, name) if ty == 'style' else name, rid))
out.append('</resources>')
os.makedirs(os.path.join(res, 'values'), exist_ok=True)
open(os.path.join(res, 'values', 'public.xml'), 'w', encoding='utf-8').write('\n'.join(out) + '\n')
