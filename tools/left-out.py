#!/usr/bin/env python3
"""Finds the source files that do not compile yet and writes them to the left-out list.

    python3 tools/left-out.py [--build-dir DIR] [--list FILE] [--keep]

Starts from an empty list (with --keep: from the list as it is), compiles (mvn -o compile), adds
every file that an error names, and repeats until the build compiles. The files of src/main/java
and stubs/java that compile stay in the build; the list holds the rest, sorted. A file that only
fails because a file it needs is left out is left out too (the next round finds it).
"""
import argparse
import os
import re
import subprocess
import sys

ROOTS = ['src/main/java', 'stubs/java']
FILE_ERR = re.compile(r'^\[ERROR\] (/\S+?\.(?:java|kt))(?::\[\d+,\d+\]|: \(\d+, \d+\))')
KT_PLAIN_ERR = re.compile(r'^e: (?:file://)?(/\S+?\.(?:java|kt)):')
SUPERTYPE = re.compile(r'^\s+class ([\w.$]+), unresolved supertypes')


def source_of(path, built):
    rel = os.path.relpath(path, built) if path.startswith(built) else None
    if rel is None:
        return None
    for root in ROOTS:
        if os.path.exists(os.path.join(root, rel)):
            return os.path.join(root, rel)
    return None


def file_of_class(fqn):
    parts = fqn.split('.')
    for n in range(len(parts), 0, -1):
        base = '/'.join(parts[:n])
        for root in ROOTS:
            for ext in ('.java', '.kt'):
                if os.path.exists(os.path.join(root, base + ext)):
                    return os.path.join(root, base + ext)
    return None


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--build-dir', default='target')
    ap.add_argument('--list', default='tools/left-out.txt')
    ap.add_argument('--keep', action='store_true')
    a = ap.parse_args()
    top = subprocess.run(['git', 'rev-parse', '--show-toplevel'], capture_output=True, text=True).stdout.strip()
    os.chdir(top)
    build = os.path.abspath(a.build_dir)
    built = os.path.join(build, 'src-built') + '/'
    lst = os.path.abspath(a.list)
    left = set()
    if a.keep and os.path.exists(lst):
        left = {l.split('#')[0].strip() for l in open(lst) if l.split('#')[0].strip()}
    for rnd in range(1, 40):
        with open(lst, 'w') as f:
            f.writelines(p + '\n' for p in sorted(left))
        cmd = ['mvn', '-B', '-o', 'compile', '-Dbuild.dir=' + build, '-Dlibs.build.dir=' + build + '-libs',
               '-Dleft.out=' + lst]
        out = subprocess.run(cmd, capture_output=True, text=True).stdout
        with open(os.path.join(build, 'compile.log'), 'w') as f:
            f.write(out)
        found = set()
        for line in out.splitlines():
            m = FILE_ERR.match(line) or KT_PLAIN_ERR.match(line)
            if m:
                src = source_of(m.group(1), built)
                if src:
                    found.add(src)
            m = SUPERTYPE.match(line)
            if m:
                src = file_of_class(m.group(1))
                if src:
                    found.add(src)
        found -= left
        print('round %d: %d more left out' % (rnd, len(found)), flush=True)
        if not found:
            ok = 'BUILD SUCCESS' in out
            print('compiles' if ok else 'fails with no file to blame: see ' + os.path.join(build, 'compile.log'))
            print('%d files left out -> %s' % (len(left), a.list))
            return 0 if ok else 1
        left |= found
    return 1


if __name__ == '__main__':
    sys.exit(main())
