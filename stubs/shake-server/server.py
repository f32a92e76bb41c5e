#!/usr/bin/env python3
"""Stand-in for the report backend of the bug-report SDK (com.syvinor.shake); written from the calls of the
SDK's ApiClient. It keeps what it receives under DATA (env SHAKE_DATA, default <tmp>/shake-server-<port>) and
answers from that. Clients authenticate with HTTP basic auth as SHAKE_CLIENT_ID / SHAKE_CLIENT_SECRET (default:
the ids in the app's manifest); anything else is refused with 401.

  POST api/apps     AppRegister JSON -> stored in apps/<bundle_id>.json under "registration"; answers that file's
                    "archived" (default false) and "branding" (when set there)
  POST api/files    multipart, part "file" -> files/<n>-<name>; answers {"url": <base>/files/<n>-<name>}
  POST api/reports  report JSON -> reports/<n>.json; answers {"id": n}
  POST api/events   JSON array -> events/<n>.json
  GET  api/reports, api/events   what was stored, oldest first (for tests)
  GET  files/<name> a stored file

Usage: python3 server.py [PORT]   (PORT: argument, else env SHAKE_PORT, else 3100; binds 127.0.0.1)
"""
import base64
import email
import email.policy
import json
import os
import sys
import tempfile
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DATA = None
CLIENT = "%s:%s" % (os.environ.get("SHAKE_CLIENT_ID", "redmine-android"),
                    os.environ.get("SHAKE_CLIENT_SECRET", "redmine-android-secret"))
lock = threading.Lock()


def folder(name):
    path = os.path.join(DATA, name)
    os.makedirs(path, exist_ok=True)
    return path


def next_name(name):
    """The next free number in folder name."""
    numbers = [int(f.split("-")[0].split(".")[0]) for f in os.listdir(folder(name))]
    return max(numbers, default=0) + 1


def read_json(path, default):
    try:
        with open(path, encoding="utf-8") as f:
            return json.load(f)
    except FileNotFoundError:
        return default


def write_json(path, value):
    with open(path, "w", encoding="utf-8") as f:
        json.dump(value, f)


class Handler(BaseHTTPRequestHandler):

    def answer(self, code, value=None, body=None, kind="application/json"):
        data = body if body is not None else json.dumps(value).encode()
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        path = self.path.split("?")[0].strip("/")
        if path in ("api/reports", "api/events"):
            kind = path.split("/")[1]
            with lock:
                names = sorted(os.listdir(folder(kind)), key=lambda f: int(f.split(".")[0]))
                self.answer(200, [read_json(os.path.join(folder(kind), n), None) for n in names])
        elif path.startswith("files/") and os.path.isfile(os.path.join(folder("files"), os.path.basename(path))):
            with open(os.path.join(folder("files"), os.path.basename(path)), "rb") as f:
                self.answer(200, body=f.read(), kind="application/octet-stream")
        else:
            self.answer(404, {"error": "not found"})

    def do_POST(self):
        path = self.path.split("?")[0].strip("/")
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        auth = self.headers.get("Authorization", "")
        if not auth.startswith("Basic ") or base64.b64decode(auth[6:]).decode() != CLIENT:
            return self.answer(401, {"error": "unknown client"})
        with lock:
            if path == "api/apps":
                registration = json.loads(body)
                file = os.path.join(folder("apps"), os.path.basename(registration.get("bundle_id") or "app") + ".json")
                app = read_json(file, {})
                app["registration"] = registration
                write_json(file, app)
                answer = {"archived": bool(app.get("archived", False))}
                if app.get("branding"):
                    answer["branding"] = app["branding"]
                self.answer(200, answer)
            elif path == "api/files":
                message = email.message_from_bytes(
                    b"Content-Type: " + self.headers.get("Content-Type", "").encode() + b"\r\n\r\n" + body,
                    policy=email.policy.HTTP)
                part = next((p for p in message.iter_parts() if p.get_param("name", header="content-disposition") == "file"), None)
                if part is None:
                    return self.answer(400, {"error": "no file part"})
                name = "%d-%s" % (next_name("files"), os.path.basename(part.get_filename() or "file"))
                with open(os.path.join(folder("files"), name), "wb") as f:
                    f.write(part.get_payload(decode=True))
                self.answer(200, {"url": "http://%s/files/%s" % (self.headers.get("Host"), name)})
            elif path in ("api/reports", "api/events"):
                kind = path.split("/")[1]
                number = next_name(kind)
                write_json(os.path.join(folder(kind), "%d.json" % number), json.loads(body))
                self.answer(200, {"id": number})
            else:
                self.answer(404, {"error": "not found"})


if __name__ == "__main__":
    port = int(sys.argv[1] if len(sys.argv) > 1 else os.environ.get("SHAKE_PORT", "3100"))
    DATA = os.environ.get("SHAKE_DATA") or os.path.join(tempfile.gettempdir(), "shake-server-%d" % port)
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("Shake stand-in backend on http://127.0.0.1:%d/, data in %s" % (port, DATA), flush=True)
    server.serve_forever()
