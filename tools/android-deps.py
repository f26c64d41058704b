#!/usr/bin/env python3
"""Prints the flat, pinned dependency closure of the given Android libraries as pom <dependency> entries.

Maven cannot walk the androidx graph as published (AARs named without <type>aar</type>, hard version ranges,
Gradle's highest-version-wins), so the pom lists the whole closure, each entry with a wildcard exclusion.
Usage: python3 tools/android-deps.py [--skip G:A]... [--pin G:A:V]... G:A:V ...   (run again when a version changes)
"""
import os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET

REPO = os.path.expanduser("~/.m2/repository")
NS = "{http://maven.apache.org/POM/4.0.0}"


def vkey(v):
    out = []
    for p in re.split(r"[.\-]", v):
        if p.isdigit():
            out.append((2, int(p), ""))
        else:
            rank = {"alpha": 0, "beta": 0, "rc": 0, "snapshot": -1}.get(re.sub(r"\d+", "", p.lower()), 0)
            out.append((rank, 0, p))
    return out + [(1, 0, "")]


def pom_path(g, a, v, ext="pom"):
    return f"{REPO}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.{ext}"


def fetch(coords):
    coords = [c for c in coords if not os.path.exists(pom_path(*c))]
    if not coords:
        return
    deps = "".join(f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>pom</type>"
                   "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
                   for g, a, v in coords)
    with tempfile.TemporaryDirectory() as d:
        with open(f"{d}/pom.xml", "w") as f:
            f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>t</groupId>'
                    f'<artifactId>t</artifactId><version>1</version><dependencies>{deps}</dependencies></project>')
        if subprocess.run(["mvn", "-q", "-B", "dependency:resolve"], cwd=d, capture_output=True).returncode == 0:
            return
    for g, a, v in coords:
        subprocess.run(["mvn", "-q", "-B", "dependency:get", f"-Dartifact={g}:{a}:{v}:pom", "-Dtransitive=false"], capture_output=True)


def text(e, tag):
    x = e.find(NS + tag)
    return x.text.strip() if x is not None and x.text else None


class Pom:
    def __init__(self, g, a, v):
        root = ET.parse(pom_path(g, a, v)).getroot()
        self.packaging = text(root, "packaging") or "jar"
        self.props = {"project.version": v, "project.groupId": g, "version": v}
        self.managed = {}
        par = root.find(NS + "parent")
        if par is not None:
            pc = (text(par, "groupId"), text(par, "artifactId"), text(par, "version"))
            fetch([pc])
            p = Pom(*pc)
            self.props.update({k: val for k, val in p.props.items() if not k.startswith("project.")})
            self.props["project.parent.version"] = pc[2]
            self.managed.update(p.managed)
        pr = root.find(NS + "properties")
        if pr is not None:
            for e in pr:
                self.props[e.tag.replace(NS, "")] = (e.text or "").strip()
        dm = root.find(NS + "dependencyManagement/" + NS + "dependencies")
        for d in (dm if dm is not None else []):
            ver = self.sub(text(d, "version"))
            if text(d, "scope") == "import" and ver:
                ic = (self.sub(text(d, "groupId")), self.sub(text(d, "artifactId")), ver)
                fetch([ic])
                self.managed.update(Pom(*ic).managed)
            elif ver:
                self.managed[(self.sub(text(d, "groupId")), self.sub(text(d, "artifactId")))] = ver
        self.deps = []
        ds = root.find(NS + "dependencies")
        for d in (ds if ds is not None else []):
            if text(d, "optional") == "true" or text(d, "scope") in ("test", "provided", "system"):
                continue
            dg, da = self.sub(text(d, "groupId")), self.sub(text(d, "artifactId"))
            dv = self.sub(text(d, "version")) or self.managed.get((dg, da))
            if dv:
                self.deps.append((dg, da, dv.strip("[]()").split(",")[0]))

    def sub(self, s):
        for _ in range(5):
            if not s or "${" not in s:
                break
            s = re.sub(r"\$\{([^}]+)\}", lambda m: self.props.get(m.group(1), m.group(0)), s)
        return s


def main(argv):
    skip, pins, roots = [], {}, []
    it = iter(argv)
    for x in it:
        if x == "--skip":
            skip.append(next(it))
        elif x == "--pin":
            g, a, v = next(it).split(":")
            pins[(g, a)] = v
        else:
            roots.append(tuple(x.split(":")))
    skipped = lambda g, a: any(re.fullmatch(s.replace(".", r"\.").replace("*", ".*"), f"{g}:{a}") for s in skip)
    best, done, todo = {}, set(), list(roots)
    while todo:
        batch = []
        for g, a, v in todo:
            if skipped(g, a):
                continue
            v = pins.get((g, a), v)
            if (g, a) not in best or vkey(v) > vkey(best[(g, a)]):
                best[(g, a)] = v
            if (g, a, best[(g, a)]) not in done:
                batch.append((g, a, best[(g, a)]))
        batch = sorted(set(batch))
        fetch(batch)
        todo = []
        for c in batch:
            done.add(c)
            if best[c[:2]] != c[2]:
                continue
            if not os.path.exists(pom_path(*c)):
                print("not served:", ":".join(c), file=sys.stderr)
                continue
            todo += Pom(*c).deps
    for (g, a), v in sorted(best.items()):
        if not os.path.exists(pom_path(g, a, v)):
            continue
        pk = Pom(g, a, v).packaging
        if pk == "pom":
            continue
        typ = "<type>aar</type>" if pk == "aar" else ""
        print(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{typ}"
              "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")


if __name__ == "__main__":
    main(sys.argv[1:])
