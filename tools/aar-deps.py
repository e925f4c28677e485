#!/usr/bin/env python3
"""Dev-time helper: print the full, flat <dependency> list for Android libraries.

Google's POMs can't be resolved transitively by Maven as they are: they refer to
AAR-only artifacts without <type>aar</type> (material's POM does so for every
dependency), and pin siblings with exact ranges such as [2.6.1] that conflict.
Gradle reads the module metadata instead and takes the highest version asked for.

This walks the POMs the way Gradle would (highest requested version wins,
<dependencyManagement> of a library's POM acts as a constraint on artifacts that
are in the graph, compile+runtime scopes, no optional/test/provided) and prints
every artifact once with its type and version, each excluding its own transitive
dependencies, so Maven resolves exactly this list.

usage: python3 tools/aar-deps.py g:a:v [g:a:v ...] [--force g:a:v ...] > deps.xml
  g:a:v    the app's direct dependencies (any library, AAR or jar)
  --force  use this version whatever is asked for (e.g. one the registry serves)
POMs missing from ~/.m2 are fetched with `mvn dependency:get` (the ordinary client);
parent POMs give properties and managed versions. kotlin-stdlib is left out: the
pom declares it at the Kotlin compiler's version. A "WARNING: no version" line names
a dependency whose version came from something not followed (an imported BOM).
"""
import os
import re
import subprocess
import sys
import xml.etree.ElementTree as ET

REPO = os.path.expanduser(os.environ.get("M2_REPO", "~/.m2/repository"))
GOOGLE = ("androidx.", "com.google.android.", "com.google.firebase")
NS = "{http://maven.apache.org/POM/4.0.0}"


def vkey(v):
    out = []
    for part in re.split(r"[.\-]", v):
        if part.isdigit():
            out.append((1, int(part), ""))
        else:
            rank = {"alpha": -3, "beta": -2, "rc": -1}.get(re.sub(r"\d+", "", part.lower()), 0)
            num = re.sub(r"\D", "", part)
            out.append((0 if rank else 1, rank, int(num) if num else 0))
    return out


def vmax(a, b):
    if a is None:
        return b
    return b if vkey(b) > vkey(a) else a


def plain(v):
    """[1.2.0] -> 1.2.0, [1.0,2.0) -> 1.0"""
    v = v.strip()
    if v and v[0] in "[(":
        v = v[1:-1].split(",")[0].strip()
    return v


def pom_path(g, a, v):
    return os.path.join(REPO, g.replace(".", "/"), a, v, f"{a}-{v}.pom")


def fetch(coords):
    for g, a, v in coords:
        if not os.path.exists(pom_path(g, a, v)):
            subprocess.run(["mvn", "-q", "-B", "dependency:get", f"-Dartifact={g}:{a}:{v}:pom",
                            "-Dtransitive=false"], stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)


_cache = {}


def pom(g, a, v):
    key = (g, a, v)
    if key in _cache:
        return _cache[key]
    fetch([key])
    path = pom_path(g, a, v)
    if not os.path.exists(path):
        _cache[key] = None  # not served: fine if a higher version is selected in the end
        return None
    root = ET.parse(path).getroot()

    def t(el, name, default=None):
        x = el.find(NS + name)
        return x.text.strip() if x is not None and x.text else default

    props, mgmt_parent = {}, []
    pe = root.find(NS + "parent")
    if pe is not None:  # properties and <dependencyManagement> come from the parent too
        parent = pom(t(pe, "groupId"), t(pe, "artifactId"), t(pe, "version"))
        if parent:
            props.update(parent["props"])
            mgmt_parent = parent["managed"]
    props.update({"project.version": v, "version": v, "project.groupId": g, "pom.version": v})
    pe = root.find(NS + "properties")
    if pe is not None:
        for p in pe:
            props[p.tag.replace(NS, "")] = (p.text or "").strip()

    def sub(s):
        for _ in range(5):
            s = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s or "")
        return s

    def deps(section):
        out = []
        if section is None:
            return out
        for d in section.findall(NS + "dependency"):
            out.append(dict(g=sub(t(d, "groupId")), a=sub(t(d, "artifactId")), v=sub(t(d, "version", "")),
                            type=t(d, "type", "jar"), scope=t(d, "scope", "compile"),
                            optional=t(d, "optional", "false") == "true", classifier=t(d, "classifier")))
        return out

    dm = root.find(NS + "dependencyManagement")
    own = deps(dm.find(NS + "dependencies")) if dm is not None else []
    managed = own + [m for m in mgmt_parent if (m["g"], m["a"]) not in {(o["g"], o["a"]) for o in own}]
    info = dict(packaging=t(root, "packaging", "jar"), props=props,
                deps=deps(root.find(NS + "dependencies")), managed=managed, own_managed=own)
    _cache[key] = info
    return info


def resolve(roots, forced):
    sel = {}
    for g, a, v in roots:
        sel[(g, a)] = vmax(sel.get((g, a)), v)
    for _ in range(100):
        want = {ga: v for ga, v in sel.items() if ga in {(g, a) for g, a, _ in roots}}
        seen, queue, why = set(), [(g, a) for g, a, _ in roots], {}
        constraints, missing, unresolved = [], set(), set()
        while queue:
            ga = queue.pop()
            if ga in seen:
                continue
            seen.add(ga)
            v = forced.get(ga, sel[ga])
            info = pom(*ga, v)
            if info is None:
                missing.add((ga, v))
                continue
            managed = {(m["g"], m["a"]): plain(m["v"]) for m in info["managed"] if m["v"]}
            for d in info["deps"]:
                if d["optional"] or d["scope"] not in ("compile", "runtime") or d["classifier"]:
                    continue
                dga = (d["g"], d["a"])
                dv = plain(d["v"]) or managed.get(dga)
                if not dv or "$" in dv:
                    unresolved.add(f"{ga[0]}:{ga[1]}:{v} -> {d['g']}:{d['a']}:{d['v']}")
                    continue
                want[dga] = vmax(want.get(dga), dv)
                why.setdefault(dga, f"{ga[0]}:{ga[1]}:{v}")
                if dga not in sel:
                    sel[dga] = dv
                queue.append(dga)
            if ga[0].startswith(GOOGLE):  # Gradle constraints, published as <dependencyManagement>
                constraints += [((m["g"], m["a"]), plain(m["v"])) for m in info["own_managed"]
                                if m["v"] and m["scope"] != "import" and "$" not in m["v"]]
        for ga, cv in constraints:
            if ga in seen:
                want[ga] = vmax(want.get(ga), cv)
        new = {ga: forced.get(ga, want.get(ga, sel[ga])) for ga in seen}
        if new == sel:
            bad = [f"{g}:{a}:{v}" for (g, a), v in missing if sel[(g, a)] == v]
            if bad:
                sys.exit("POM not served: " + ", ".join(bad) + " (pick another version with --force)")
            for u in sorted(unresolved):
                print("WARNING: no version for", u, "- add it as a root if it is needed", file=sys.stderr)
            return sel, why
        sel = new
    sys.exit("no fixed point")


def main(argv):
    roots, forced = [], {}
    args = iter(argv)
    for arg in args:
        if arg == "--force":
            g, a, v = next(args).split(":")
            forced[(g, a)] = v
            continue
        g, a, v = arg.split(":")
        roots.append((g, a, v))
    sel, why = resolve(roots, forced)
    excl = "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>"
    for (g, a), v in sorted(sel.items()):
        if g == "org.jetbrains.kotlin" and a.startswith("kotlin-stdlib"):
            continue  # the pom declares kotlin-stdlib at the compiler's version
        info = pom(g, a, v)
        ids = {d["a"] for d in info["deps"] if d["g"] == g}
        if a + "-android" in ids or a + "-jvm" in ids:
            continue  # Kotlin-multiplatform root: its -android / -jvm variant is listed instead
        if info["packaging"] == "pom":
            continue  # nothing to put on a class path; its dependencies are listed
        print(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
              + ("<type>aar</type>" if info["packaging"] == "aar" else "")
              + excl + "</dependency>" + f"<!-- {why.get((g, a), 'direct')} -->")


if __name__ == "__main__":
    main(sys.argv[1:])
