#!/usr/bin/env python3
"""Stand-in for the app's web back end, which can't be had here.

The app talks to two servers over HTTPS: a web app ("exec" address, GlobalBar.urlWebApp) that takes
the device reports, keeps the users' sheets (a tab of person rows per tree) and their drive's photos,
and a site (GlobalBar.urlWebSite, ".../insertgedcom/") that keeps the trees and photos users upload,
their shares, the example trees and the web tokens. This script is both, on localhost, with the
certificate that cert.sh makes, and also serves the drive's photo files (GlobalBar.urldrivegoogle)
and the support's mailbox, where an e-mail asking for sheet-edit mode gets its sender a sheet. It
keeps its state in an SQLite file and computes every reply from it.

    python3 stubs/backend/server.py --port 8443 --dir target/backend

Replies are ASCII JSON (the app reads them line by line in the platform charset).
"""
import argparse
import base64
import datetime
import json
import os
import re
import secrets
import sqlite3
import ssl
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))

SCHEMA = """
create table if not exists users (gmail text primary key, tokenweb text not null default '',
    sheet_id text not null default '');
create table if not exists reports (gmail text, idapp text, verapp text, token text, googlesheet text,
    googlesheetedit text, returndata text, langmobile text, modemobile text, systemlanguage text,
    answers text, tokenweb text, at text);
create table if not exists gedcoms (gmail text, title text, tabela text, dati text, gedcom text, at text,
    primary key (gmail, title, tabela));
create table if not exists photos (gmail text, tree text, physical_name text, short_name text, data text,
    primary key (gmail, tree, short_name));
create table if not exists shares (owner text, recipient text, tree text, edit text, datum text,
    primary key (owner, recipient, tree));
create table if not exists examples (sheet_id text primary key, title text, gedcom text);
create table if not exists drive_photos (id text primary key, gmail text, tree text, name text,
    folder text, person_id text, data text);
create table if not exists tabs (sheet_id text, title text, modified text, primary key (sheet_id, title));
create table if not exists sheet_rows (sheet_id text, title text, nr integer, data text,
    primary key (sheet_id, title, nr));
"""


def today():
    return datetime.date.today().isoformat()


def clean(value):
    """A value inside the report's "name:value;..." fields may hold neither ':' nor ';'."""
    return re.sub(r"[:;]", " ", value or "")


def persons(gedcom):
    return len(re.findall(r"^0 @[^@]+@ INDI", gedcom, re.M))


# The columns of a person row, as ServiceCallGedcom reads them; a reply gives every one of them.
# Parent and spouse ids are the person ids without their "I".
COLUMNS = ("pID", "pNome", "pCognome", "pMarriedName", "pPol", "pDataNascita", "dataNascitaOpis",
           "pLuogoNascita", "pLuogoResi", "pMorte", "pDataMorte", "dataMorteOpis", "pLuogoMorte",
           "pDataBuri", "dataBuriOpis", "pLuogoBuri", "pFatherID", "pMotherID", "pSpouseID", "pSpouse",
           "pSpouseDate", "dataWeddingOpis", "pSpouseVanue", "pSpouseDivorce", "dataDivorceOpis",
           "pPhotoLink", "pPhotoLinkAll", "pNickname", "pAlias", "pNameBirth", "pNameMaiden",
           "pNameMarried", "pNoteData")


def row(values):
    return {k: str(values.get(k, "")) for k in COLUMNS}


def bare(pid):
    return pid[1:] if pid.startswith("I") else pid


def gedcom_rows(gedcom):
    """The person rows of a GEDCOM text, as a sheet holds a tree: the example sheets."""
    records, record, event = {}, None, None
    for line in gedcom.splitlines():
        m = re.match(r"\s*(\d+) (?:@([^@]+)@ )?(\S+) ?(.*)", line)
        if not m:
            continue
        level, xref, tag, value = int(m.group(1)), m.group(2), m.group(3), m.group(4).strip()
        if level == 0:
            record = records.setdefault(xref, {"tag": tag}) if xref else None
        elif record is not None and level == 1:
            event = tag
            record.setdefault(tag, []).append({"value": value.strip("@")})
        elif record is not None and level == 2 and event:
            record[event][-1][tag] = value
    first = lambda r, tag, key="value": (r.get(tag) or [{}])[0].get(key, "")
    rows = []
    for pid, p in records.items():
        if p["tag"] != "INDI":
            continue
        name = first(p, "NAME")
        fam = records.get(first(p, "FAMC"), {})
        marriage = records.get(first(p, "FAMS"), {})
        spouse = [s for s in (first(marriage, "HUSB"), first(marriage, "WIFE")) if s and s != pid]
        rows.append(row({"pID": pid, "pNome": name.split("/")[0].strip(),
                         "pCognome": name.split("/")[1].strip() if "/" in name else "",
                         "pPol": first(p, "SEX"), "dataNascitaOpis": first(p, "BIRT", "DATE"),
                         "pLuogoNascita": first(p, "BIRT", "PLAC"), "pLuogoResi": first(p, "RESI", "PLAC"),
                         "pMorte": "Y" if "DEAT" in p else "", "dataMorteOpis": first(p, "DEAT", "DATE"),
                         "pLuogoMorte": first(p, "DEAT", "PLAC"), "dataBuriOpis": first(p, "BURI", "DATE"),
                         "pLuogoBuri": first(p, "BURI", "PLAC"), "pFatherID": bare(first(fam, "HUSB")),
                         "pMotherID": bare(first(fam, "WIFE")), "pSpouseID": bare(spouse[0]) if spouse else "",
                         "dataWeddingOpis": first(marriage, "MARR", "DATE") if spouse else "",
                         "pSpouseVanue": first(marriage, "MARR", "PLAC") if spouse else ""}))
    return rows


class Backend:
    def __init__(self, path):
        self.path = path
        with self.db() as db:
            db.executescript(SCHEMA)
            # The example trees: each GEDCOM file beside this script, under the sheet ids that the
            # app takes for example sheets (Globale.isPrimer).
            folder = os.path.join(HERE, "examples")
            for n, name in enumerate(sorted(f for f in os.listdir(folder) if f.endswith(".ged")), 1):
                with open(os.path.join(folder, name), encoding="utf-8") as f:
                    db.execute("insert or replace into examples values (?, ?, ?)",
                               ("YOUR_SHEET_ID_%d" % n, name[:-4], f.read()))

    def db(self):
        return sqlite3.connect(self.path, timeout=30)

    # ---- web app: the device report ----

    def report(self, q):
        """Records the report and answers {"body": 15 fields, 8 = token, 14 = own sheet; "body1": sheets}."""
        g = q.get("gmail", "").strip().lower()
        with self.db() as db:
            db.execute("insert or ignore into users (gmail) values (?)", (g,))
            if q.get("TokenWeb", ""):
                db.execute("update users set tokenweb = ? where gmail = ?", (q["TokenWeb"], g))
            db.execute("insert into reports values (?,?,?,?,?,?,?,?,?,?,?,?,?)",
                       (g, q.get("idapp", ""), q.get("verapp", ""), q.get("token", ""), q.get("googlesheet", ""),
                        q.get("googlesheetedit", ""), q.get("returndata", ""), q.get("langmobile", ""),
                        q.get("modemobile", ""), q.get("systemLanguage", ""), q.get("ANSWERS_SHEET_NAME", ""),
                        q.get("TokenWeb", ""), datetime.datetime.now().isoformat()))
            tokenweb, sheet = db.execute("select tokenweb, sheet_id from users where gmail = ?", (g,)).fetchone()
            count = lambda sql: db.execute(sql, (g,)).fetchone()[0]
            first, last, reports = db.execute(
                "select min(at), max(at), count(*) from reports where gmail = ?", (g,)).fetchone()
            trees = count("select count(*) from gedcoms where gmail = ?")
            photos = count("select count(*) from photos where gmail = ?")
            made = count("select count(*) from shares where owner = ?")
            received = count("select count(*) from shares where lower(recipient) = ?")
            # The tabs of his own sheet, then those of other users' sheets shared with him.
            sheets = db.execute("select t.sheet_id, t.title from tabs t join users u on u.sheet_id = t.sheet_id "
                                "where u.gmail = ? order by t.title", (g,)).fetchall()
            sheets += db.execute("select t.sheet_id, t.title from shares s join users u on u.gmail = s.owner "
                                 "join tabs t on t.sheet_id = u.sheet_id and t.title = s.tree "
                                 "where lower(s.recipient) = ? and u.sheet_id != '' order by t.title", (g,)).fetchall()
            # A user who has nothing yet (no sheet tab, no tree, nothing shared with him) gets the
            # example sheets.
            if not sheets and not trees and not received:
                sheets = db.execute("select sheet_id, title from examples order by sheet_id").fetchall()
        fields = [("gmail", g), ("reports", reports), ("first", first[:10]), ("last", last[:10]),
                  ("idapp", q.get("idapp", "")), ("modemobile", q.get("modemobile", "")),
                  ("langmobile", q.get("langmobile", "")), ("trees", trees), ("TokenWeb", tokenweb),
                  ("photos", photos), ("sharesmade", made), ("sharesreceived", received),
                  ("sheets", len(sheets)), ("answers", q.get("ANSWERS_SHEET_NAME", "")), ("googleSheet", sheet)]
        body = ";".join("%s:%s" % (k, clean(str(v))) for k, v in fields)
        body1 = ";".join("%s:%s" % (i, clean(t)) for i, t in sheets)
        return {"body": body, "body1": body1}

    # ---- site: uploads ----

    def set_token(self, f):
        with self.db() as db:
            g = f["GMail"].strip().lower()
            db.execute("insert or ignore into users (gmail) values (?)", (g,))
            db.execute("update users set tokenweb = ? where gmail = ?", (f["TokenWeb"], g))
        return "OK"

    def insert_gedcom(self, f):
        g, title, tabela, gedcom = f["GMail"].strip().lower(), f["IDENT"], f["Tabela"], f["Gedcom"]
        dati = "%d - %s" % (persons(gedcom), today())
        with self.db() as db:
            db.execute("insert or replace into gedcoms values (?, ?, ?, ?, ?, ?)",
                       (g, title, tabela, dati, gedcom, datetime.datetime.now().isoformat()))
        return [title, dati, tabela]

    def insert_photo(self, f):
        base64.b64decode(f["Photo"], validate=True)
        with self.db() as db:
            db.execute("insert or replace into photos values (?, ?, ?, ?, ?)",
                       (f["GMail"].strip().lower(), f["IDENT"], f["physicalName"], f["shortName"], f["Photo"]))
        return [f["physicalName"], f["shortName"]]

    # ---- site: the reads and share changes of ServiceCallPhp2Gedcom, by sheetAction ----

    def php(self, q):
        me = q.get("GMail", "").strip().lower()
        ident, other, tabela = q.get("IDENT", ""), q.get("GMailFrom", "").strip().lower(), q.get("Tabela", "")
        action = q.get("sheetAction", "")
        with self.db() as db:
            if action == "RETURNPHPGEDCOMS":
                rows = db.execute("select title, dati, tabela from gedcoms where gmail = ? order by title", (me,))
                return [v for row in rows for v in row]
            if action in ("RETURNPHPGEDCOM", "RETURNPHPGEDCOM2SQL"):
                row = db.execute("select title, dati, tabela, gedcom from gedcoms where gmail = ? and title = ? "
                                 "and tabela = ?", (me, ident, tabela)).fetchone()
                return list(row) if row else []
            if action == "RETURNPHPGEDCOMPHOTOS":
                rows = db.execute("select physical_name, short_name, data from photos where gmail = ? and tree = ? "
                                  "order by short_name", (me, ident))
                return [v for row in rows for v in row]
            if action == "RETURNPHPSHAREGEDCOMS":
                # My own trees, then those shared with me ("1" before the table).
                own = db.execute("select title, gmail, tabela from gedcoms where gmail = ? order by title", (me,))
                shared = db.execute("select g.title, g.gmail, '1' || g.tabela from shares s join gedcoms g on "
                                    "g.gmail = s.owner and g.title = s.tree where lower(s.recipient) = ? "
                                    "order by g.gmail, g.title", (me,))
                return [v for row in list(own) + list(shared) for v in row]
            if action == "RETURNPHPSHAREGEDCOM":
                allowed = other == me or db.execute(
                    "select 1 from shares where owner = ? and lower(recipient) = ? and tree = ?",
                    (other, me, ident)).fetchone()
                row = allowed and db.execute(
                    "select title, gmail, tabela, gedcom from gedcoms where gmail = ? and title = ? and tabela = ?",
                    (other, ident, tabela[1:] if tabela.startswith("1") else tabela)).fetchone()
                return list(row) if row else []
            if action == "RETURNPHPSHAREGEDCOMSEXAMPLES":
                rows = db.execute("select title, sheet_id from examples order by sheet_id")
                return [v for row in rows for v in row]
            if action == "RETURNPHPSHAREGEDCOMEXAMPLES":
                row = db.execute("select title, sheet_id, gedcom from examples where title = ? and lower(sheet_id) = ?",
                                 (ident, other)).fetchone()
                return list(row) if row else []
            if action == "RETURNPHPSHARELIST4TO":
                return self.shares(db, "owner = ?", (me,))
            if action == "UPDATESHARE1":
                # Only a tree that the owner uploaded can be shared; the reply is the share row,
                # or an empty list when nothing was shared.
                if not db.execute("select 1 from gedcoms where gmail = ? and title = ?", (me, ident)).fetchone():
                    return []
                db.execute("insert into shares values (?, ?, ?, '0', ?) on conflict (owner, recipient, tree) "
                           "do update set datum = excluded.datum", (me, q.get("GMailTo", ""), ident, today()))
                return self.shares(db, "owner = ? and recipient = ? and tree = ?", (me, q.get("GMailTo", ""), ident))
            if action == "DELETESHARE1":
                rows = self.shares(db, "owner = ? and recipient = ? and tree = ?", (me, q.get("GMailTo", ""), ident))
                db.execute("delete from shares where owner = ? and recipient = ? and tree = ?",
                           (me, q.get("GMailTo", ""), ident))
                return rows
        return None

    @staticmethod
    def shares(db, where, args):
        rows = db.execute("select owner, recipient, tree, edit, datum from shares where " + where +
                          " order by tree, recipient", args)
        return [dict(zip(("userIdFrom", "userIdTo", "shareTab", "editTab", "Datum"), row)) for row in rows]

    # ---- web app: the sheets and the drive ----
    # A user's sheet (users.sheet_id, which the support gives) holds a tab of person rows per tree,
    # with the time of its last change. He reads and writes the tabs of his own sheet; a tab of
    # another user's sheet he reads when it is shared with him (shares, as the site keeps them) and
    # writes when the share is for editing; the example sheets everyone reads. A request names the
    # tab ("gedcom") and its sheet ("sheet") or, for a tab shared with him, its owner ("owner").

    def tab(self, db, me, q, write):
        """The id of the sheet holding the request's tab when it is open to me, for writing with write."""
        title, owner, sheet = q.get("gedcom", ""), q.get("owner", "").strip().lower(), q.get("sheet", "")
        if owner and owner != me:
            found = db.execute("select sheet_id from users where gmail = ?", (owner,)).fetchone()
            sheet = found[0] if found else ""
        if not sheet:
            return None
        holder = db.execute("select gmail from users where sheet_id = ?", (sheet,)).fetchone()
        if holder:
            if holder[0] == me:
                return sheet
            share = db.execute("select edit from shares where owner = ? and lower(recipient) = ? and tree = ?",
                               (holder[0], me, title)).fetchone()
            return sheet if share and (share[0] == "1" or not write) else None
        example = db.execute("select 1 from examples where sheet_id = ? and title = ?", (sheet, title)).fetchone()
        return sheet if example and not write else None

    @staticmethod
    def rows(db, sheet, title):
        """The tab's rows, one without a person id named ROW<n> after its number; None without the tab."""
        example = db.execute("select gedcom from examples where sheet_id = ? and title = ?", (sheet, title)).fetchone()
        if example:
            return gedcom_rows(example[0])
        if not db.execute("select 1 from tabs where sheet_id = ? and title = ?", (sheet, title)).fetchone():
            return None
        rows = []
        for nr, data in db.execute("select nr, data from sheet_rows where sheet_id = ? and title = ? order by nr",
                                   (sheet, title)):
            r = row(json.loads(data))
            r["pID"] = r["pID"] or "ROW%d" % nr
            rows.append(r)
        return rows

    @staticmethod
    def modified(db, sheet, title):
        found = db.execute("select modified from tabs where sheet_id = ? and title = ?", (sheet, title)).fetchone()
        return "SHEETlastModifiedTime:" + (found[0] if found else "")

    def written(self, db, sheet, title):
        """The tab changed now (a new tab is made); its new time."""
        now = datetime.datetime.now().isoformat()
        db.execute("insert or replace into tabs values (?, ?, ?)", (sheet, title, now))
        return self.modified(db, sheet, title)

    @staticmethod
    def put(db, sheet, title, rows):
        """Writes each row over the row with the same person id, else as a new row at the end."""
        for r in rows:
            nr = None
            if r["pID"]:
                for n, data in db.execute("select nr, data from sheet_rows where sheet_id = ? and title = ?",
                                          (sheet, title)).fetchall():
                    if bare(json.loads(data)["pID"]) == bare(r["pID"]):
                        nr = n
            if nr is None:
                nr = db.execute("select coalesce(max(nr), 0) + 1 from sheet_rows where sheet_id = ? and title = ?",
                                (sheet, title)).fetchone()[0]
            db.execute("insert or replace into sheet_rows values (?, ?, ?, ?)", (sheet, title, nr, json.dumps(r)))

    @staticmethod
    def share_users(db, where, args):
        rows = db.execute("select s.owner, coalesce(u.sheet_id, ''), s.recipient, s.tree, s.edit from shares s "
                          "left join users u on u.gmail = s.owner where " + where + " order by s.tree", args)
        return [dict(zip(("userIdFrom", "sheetIdFrom", "userIdTo", "shareTab", "editTab"), r)) for r in rows]

    @staticmethod
    def tab_photos(db, sheet, title):
        """The photos of the tab's persons on the drive of the sheet's owner: [id, person id, name]."""
        rows = db.execute("select d.id, d.person_id, d.name from drive_photos d join users u on u.gmail = d.gmail "
                          "where u.sheet_id = ? and d.tree = ? and d.person_id != '' order by d.name", (sheet, title))
        return [list(r) for r in rows]

    def sheet(self, q):
        me, title = q.get("gmail", "").strip().lower(), q.get("gedcom", "")
        action = q.get("sheetAction", "")
        with self.db() as db:
            if action == "GETGOOGLEDISKPHOTO":
                rows = db.execute("select id, person_id, name from drive_photos where gmail = ? and tree = ? "
                                  "and person_id != '' order by name", (me, title))
                return {"body3": [list(r) for r in rows]}
            if action == "GETGOOGLEDISKALLPHOTO":
                rows = db.execute("select id, name, folder from drive_photos where gmail = ? order by name", (me,))
                return {"body3": [list(r) for r in rows]}
            sheet = self.tab(db, me, q, action in ("UPDATE1", "UPDATENEW"))
            photos = self.tab_photos(db, sheet, title) if sheet else []
            if action == "RETURNSHAREUSERS":
                return {"body": self.share_users(db, "s.owner = ? or lower(s.recipient) = ?", (me, me)), "body3": photos}
            if action == "RETURNSHAREVIEW":
                return {"body": self.share_users(db, "lower(s.recipient) = ?", (me,)), "body3": photos}
            own = db.execute("select sheet_id from users where gmail = ?", (me,)).fetchone()
            rows = self.rows(db, sheet, title) if sheet else None
            # The CREATETAB reads make the tab in my own sheet when it is not there.
            if action.startswith("CREATETAB") and not action.endswith("PREVIEW") and rows is None \
                    and sheet and own and sheet == own[0]:
                self.written(db, sheet, title)
                rows = []
            if action == "CREATETAB":
                return {"body": ""}
            if action in ("RETURNALLDATA", "CREATETABRETURNALLDATA", "CREATETABRETURNALLDATAPREVIEW"):
                return {"body": "" if rows is None else rows, "body3": photos}
            if action == "CREATETABRETURNSHAREUSERSRETURNALLDATA":
                # The tab's time now, and the one the device had from its last check ("lastModifiedTime").
                if rows is None:
                    return {"body": ""}
                return {"body": self.share_users(db, "s.owner = ? or lower(s.recipient) = ?", (me, me)), "body3": photos,
                        "body4": rows, "body5": self.modified(db, sheet, title), "body6": q.get("lastModifiedTime", "")}
            if action in ("UPDATE1", "UPDATENEW"):
                if rows is None:
                    return {"body5": ""}
                if action == "UPDATE1":
                    self.put(db, sheet, title, [row(q)])
                else:
                    # A row typed into the sheet without an id gets the one the app gave its person.
                    found = db.execute("select data from sheet_rows where sheet_id = ? and title = ? and nr = ?",
                                       (sheet, title, int(q["row"]))).fetchone()
                    if not found or json.loads(found[0])["pID"]:
                        return {"body5": self.modified(db, sheet, title)}
                    db.execute("update sheet_rows set data = ? where sheet_id = ? and title = ? and nr = ?",
                               (json.dumps(dict(json.loads(found[0]), pID=q["id"])), sheet, title, int(q["row"])))
                return {"body5": self.written(db, sheet, title)}
        return None

    def sheet_post(self, f):
        """The sheet writes that the app posts: the whole tree (UPDATEALL), changed and new persons
        (UPDATEALLNEW), deleted persons (DELETEPERSONS); and a photo put on the drive."""
        me, title, action = f["gmail"].strip().lower(), f["gedcom"], f["sheetAction"]
        with self.db() as db:
            if action == "INSERTGOOGLEDISKPHOTO":
                base64.b64decode(f["Photo"], validate=True)
                photo = "D" + secrets.token_hex(8)
                db.execute("insert into drive_photos values (?, ?, ?, ?, ?, ?, ?)",
                           (photo, me, title, f["name"], title, bare(f["person"]), f["Photo"]))
                return {"body3": [[photo, f["name"], title]]}
            sheet = self.tab(db, me, f, True)
            if sheet is None or action not in ("UPDATEALL", "UPDATEALLNEW", "DELETEPERSONS"):
                return None
            if action == "UPDATEALL":
                db.execute("delete from sheet_rows where sheet_id = ? and title = ?", (sheet, title))
                for nr, r in enumerate(json.loads(f["rows"]), 1):
                    db.execute("insert into sheet_rows values (?, ?, ?, ?)", (sheet, title, nr, json.dumps(row(r))))
            elif action == "UPDATEALLNEW":
                self.put(db, sheet, title, [row(r) for r in json.loads(f["rows"])])
            else:
                ids = {bare(i) for i in f["ids"].split(";") if i}
                for nr, data in db.execute("select nr, data from sheet_rows where sheet_id = ? and title = ?",
                                           (sheet, title)).fetchall():
                    if bare(json.loads(data)["pID"]) in ids:
                        db.execute("delete from sheet_rows where sheet_id = ? and title = ? and nr = ?", (sheet, title, nr))
            return {"body5": self.written(db, sheet, title)}

    def drive_file(self, q):
        """The bytes of a photo on the drive (GlobalBar.urldrivegoogle and urldrivegoogleview + id)."""
        with self.db() as db:
            found = db.execute("select data from drive_photos where id = ?", (q.get("id", ""),)).fetchone()
        return base64.b64decode(found[0]) if found else None

    # ---- the support's mailbox ----

    def mail(self, f):
        """A request for sheet-edit mode, "FamilyMe Google Sheets:<e-mail>" (GlobalBar.SendGMail_EditMode),
        gets that user a sheet of his own, which his next device report names."""
        m = re.fullmatch(r"FamilyMe Google Sheets:\s*(\S+@\S+)", f["subject"].strip())
        if not m:
            raise ValueError(f["subject"])
        g = m.group(1).lower()
        with self.db() as db:
            db.execute("insert or ignore into users (gmail) values (?)", (g,))
            db.execute("update users set sheet_id = ? where gmail = ? and sheet_id = ''", ("S" + secrets.token_hex(8), g))
        return "OK"


class Handler(BaseHTTPRequestHandler):
    backend = None
    log = None

    def handle(self):
        try:
            super().handle()
        except OSError:
            pass  # a client that broke off, as a port probe does

    def log_message(self, fmt, *args):
        print("%s %s" % (self.log_date_time_string(), fmt % args), file=self.log, flush=True)

    def parse_request(self):
        # The device report puts its values in the address unencoded, so the request line may
        # hold spaces: the words between the method and the version are the address.
        words = self.raw_requestline.decode("iso-8859-1").rstrip("\r\n").split(" ")
        if len(words) > 3:
            line = " ".join([words[0], "%20".join(words[1:-1]), words[-1]]) + "\r\n"
            self.raw_requestline = line.encode("iso-8859-1")
        return super().parse_request()

    def query(self):
        raw = self.path.split("?", 1)[1] if "?" in self.path else ""
        return {k: v[0] for k, v in urllib.parse.parse_qs(raw.encode("iso-8859-1").decode("utf-8", "replace"),
                                                           keep_blank_values=True).items()}

    def form(self):
        data = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        return {k: v[0] for k, v in urllib.parse.parse_qs(data.decode("utf-8"), keep_blank_values=True).items()}

    def reply(self, result):
        if result is None:
            self.send_error(404)
            return
        # A drive photo's bytes, text, or JSON
        kind = "image/jpeg" if isinstance(result, bytes) else "text/plain" if isinstance(result, str) else "application/json"
        data = result if isinstance(result, bytes) else (result if isinstance(result, str) else json.dumps(result)).encode("ascii")
        self.send_response(200)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        path, q = self.path.split("?")[0], self.query()
        try:
            if re.fullmatch(r"/macros/s/[^/]+/exec", path):
                self.reply(self.backend.sheet(q) if "sheetAction" in q else self.backend.report(q))
            elif path == "/insertgedcom/indexandroid.php":
                self.reply(self.backend.php(q))
            elif path in ("/drive/download", "/drive/view"):
                self.reply(self.backend.drive_file(q))
            else:
                self.reply(None)
        except (KeyError, ValueError):
            self.send_error(400)

    def do_POST(self):
        path = self.path.split("?")[0]
        pages = {"/insertgedcom/indextokenweb.php": self.backend.set_token,
                 "/insertgedcom/indexgedcom.php": self.backend.insert_gedcom,
                 "/insertgedcom/indexphoto.php": self.backend.insert_photo,
                 "/mail": self.backend.mail}
        if re.fullmatch(r"/macros/s/[^/]+/exec", path):
            path = "exec"
            pages[path] = self.backend.sheet_post
        if path not in pages:
            self.reply(None)
            return
        try:
            self.reply(pages[path](self.form()))
        except (KeyError, ValueError):
            self.send_error(400)


def main():
    p = argparse.ArgumentParser(description=__doc__.split("\n")[0])
    p.add_argument("--port", type=int, default=8443)
    p.add_argument("--dir", default=os.path.join(HERE, "..", "..", "target", "backend"),
                   help="folder with cert.pem and key.pem (made by cert.sh); state and log go to backend.db, backend.log")
    a = p.parse_args()
    Handler.backend = Backend(os.path.join(a.dir, "backend.db"))
    Handler.log = open(os.path.join(a.dir, "backend.log"), "a")
    server = ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(a.dir, "cert.pem"), os.path.join(a.dir, "key.pem"))
    # The handshake runs in the request's thread, so one slow client holds up no other.
    server.socket = context.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    print("back-end stand-in on https://localhost:%d" % a.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
