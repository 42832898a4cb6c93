#!/usr/bin/env python3
"""Maintains build/left-out.txt. Left-out fixed point: compiles src/main/java (Kotlin first, then javac) with everything in,
drops the files with errors, and repeats until all that stays compiles.
Usage: check.py [--repo DIR] [--out DIR] [--write] [--keep FILE] [--only FILE]
  --out DIR   work dir (default /tmp/check-<pid>): leftout.txt and errors/<file>.log (errors when it was dropped)
  --write     also writes the result to build/left-out.txt
Needs target/staged/**/R.java and target/aar-classes (run `mvn -q generate-sources` once after resource changes)."""
import os, re, subprocess, sys, shutil, glob, argparse
ap = argparse.ArgumentParser(); ap.add_argument('--repo', default=os.path.dirname(os.path.dirname(os.path.abspath(__file__)))); ap.add_argument('--out'); ap.add_argument('--write', action='store_true')
ap.add_argument('--keep', help='file listing files to leave out from the start (relative paths)')
ap.add_argument('--only', help='file listing the files that may be dropped (the candidates); an error in any other file stops the check')
a = ap.parse_args()
repo = os.path.abspath(a.repo); out = a.out or f'/tmp/check-{os.getpid()}'
src = os.path.join(repo, 'src/main/java')
M2 = os.path.expanduser('~/.m2/repository')
cpfile = os.path.join(repo, 'target/compile-classpath.txt')
if not os.path.exists(cpfile):
    subprocess.run(['mvn', '-q', '-f', os.path.join(repo, 'pom.xml'), 'dependency:build-classpath', '-Dmdep.includeScope=compile',
                    '-Dmdep.outputFile=' + cpfile], check=True)
cp = open(cpfile).read().strip().split(':')
cp = [c for c in cp if c.endswith('.jar')] + [M2 + '/org/projectlombok/lombok/1.18.36/lombok-1.18.36.jar'] + [os.path.join(repo, 'target/aar-classes')]
kjars = [M2 + '/org/jetbrains/kotlin/%s/2.2.21/%s-2.2.21.jar' % (n, n) for n in
         ['kotlin-compiler-embeddable', 'kotlin-stdlib', 'kotlin-script-runtime', 'kotlin-daemon-embeddable']] + \
        [M2 + '/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar',
         M2 + '/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.1/kotlinx-coroutines-core-jvm-1.8.1.jar',
         M2 + '/org/jetbrains/annotations/13.0/annotations-13.0.jar', M2 + '/org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar']
allfiles = sorted(os.path.relpath(p, src) for p in glob.glob(src + '/**/*', recursive=True) if p.endswith(('.java', '.kt')))
rfiles = [p for p in glob.glob(repo + '/target/generated-r/**/R.java', recursive=True)]
left = set()
if a.keep:
    left |= set(l.strip() for l in open(a.keep) if l.strip() and not l.startswith('#'))
only = set(l.strip() for l in open(a.only) if l.strip() and not l.startswith('#')) if a.only else None
def drop(e, what):
    if only is not None:
        stuck = sorted(f for f in e if f not in only)
        if stuck:
            for f in stuck:
                print(f'--- {f}\n' + '\n'.join(e[f][:40]))
            sys.exit(f'{what}: errors in {len(stuck)} files that may not be dropped')
shutil.rmtree(out, ignore_errors=True); os.makedirs(out + '/errors')
def stage():
    st = out + '/staged'; shutil.rmtree(st, ignore_errors=True)
    for f in allfiles:
        if f in left: continue
        d = os.path.join(st, f); os.makedirs(os.path.dirname(d), exist_ok=True); shutil.copy(os.path.join(src, f), d)
    for r in glob.glob(repo + '/stubs/java/**/*.java', recursive=True):
        d = os.path.join(st, os.path.relpath(r, repo + '/stubs/java')); os.makedirs(os.path.dirname(d), exist_ok=True); shutil.copy(r, d)
    for r in rfiles:
        rel = os.path.relpath(r, repo + '/target/generated-r')
        if rel in allfiles: continue
        d = os.path.join(st, rel); os.makedirs(os.path.dirname(d), exist_ok=True); shutil.copy(r, d)
    return st
pat = re.compile(r'^(?:e: )?(?:file://)?(/[^:\s]+\.(?:java|kt)):(\d+)')
def errs_by_file(text, st):
    res = {}
    cur = None
    for line in text.splitlines():
        m = pat.match(line)
        if m and ('error' in line or line.startswith('e: ')):
            cur = os.path.relpath(m.group(1), st); res.setdefault(cur, []).append(line.replace(st + '/', ''))
        elif 'While analysing' in line:
            mm = re.search(r'While analysing (/\S+?\.kt)', line)
            if mm:
                cur = os.path.relpath(mm.group(1), st); res.setdefault(cur, []).append(line.replace(st + '/', '')[:300])
        elif cur and line.startswith(' ') and len(res[cur]) < 2000:
            res[cur].append(line)
    return res
it = 0
while True:
    it += 1
    st = stage()
    kts = [os.path.join(st, f) for f in allfiles if f.endswith('.kt') and f not in left]
    kout = out + '/kout'; shutil.rmtree(kout, ignore_errors=True); os.makedirs(kout)
    changed = False
    if kts:
        r = subprocess.run(['java', '-Xmx6g', '-cp', ':'.join(kjars), 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler',
                            '-d', kout, '-jvm-target', '17', '-nowarn', '-Xnullability-annotations=@android.annotation:warn', '-no-stdlib', '-no-reflect', '-cp', ':'.join(cp), st],
                           capture_output=True, text=True)
        txt = r.stdout + r.stderr
        e = {f: v for f, v in errs_by_file(txt, st).items() if f in allfiles}
        if r.returncode != 0 and not e:
            print(txt[-3000:]); sys.exit('kotlinc failed without file errors')
        drop(e, 'kotlin')
        for f, v in e.items():
            open(out + '/errors/' + f.replace('/', '__') + '.log', 'w').write('\n'.join(v) + '\n'); left.add(f); changed = True
        print(f'iter {it} kotlin: {len(e)} files dropped', flush=True)
        if changed: continue
    javas = [os.path.join(st, f) for f in glob.glob('**/*.java', root_dir=st, recursive=True)]
    jout = out + '/jout'; shutil.rmtree(jout, ignore_errors=True); os.makedirs(jout)
    open(out + '/args', 'w').write('\n'.join(javas))
    r = subprocess.run(['javac', '-J-Xmx4g', '-processorpath', M2 + '/org/projectlombok/lombok/1.18.36/lombok-1.18.36.jar', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '--release', '17',
                        '-cp', ':'.join(cp + [kout]), '-d', jout, '@' + out + '/args'], capture_output=True, text=True)
    txt = r.stdout + r.stderr
    e = {f: v for f, v in errs_by_file(txt, st).items() if f in allfiles}
    if r.returncode != 0 and not e:
        print(txt[-3000:]); sys.exit('javac failed without file errors')
    drop(e, 'javac')
    for f, v in e.items():
        open(out + '/errors/' + f.replace('/', '__') + '.log', 'w').write('\n'.join(v) + '\n'); left.add(f)
    print(f'iter {it} javac: {len(e)} files dropped', flush=True)
    if not e: break
open(out + '/leftout.txt', 'w').write('\n'.join(sorted(left)) + '\n')
print(f'in: {len(allfiles) - len(left)}  left out: {len(left)}  -> {out}/leftout.txt, {out}/errors/')
if a.write:
    first = subprocess.run(['git', '-C', repo, 'ls-tree', '-r', '--name-only', '13f8d8e', 'src/main/java/'], capture_output=True, text=True).stdout.split()
    first = {f[len('src/main/java/'):] for f in first}
    with open(repo + '/build/left-out.txt', 'w') as w:
        w.write('# First-commit files that do not compile yet (relative to src/main/java); this part only shrinks.\n')
        w.write(''.join(f + '\n' for f in sorted(left) if f in first))
        w.write('# New files (written for the files above) that wait for them to compile.\n')
        w.write(''.join(f + '\n' for f in sorted(left) if f not in first))
