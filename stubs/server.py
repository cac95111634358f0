#!/usr/bin/env python3
"""Stand-in server for the app's update and feedback services.

Serves https://updates.example (version check and dictionary download) and
https://feedback.example (feedback form) on 127.0.0.1:443, for running the app
under Robolectric. Standard library only; needs the openssl and keytool commands.

Usage: python3 stubs/server.py [DIR]      (DIR defaults to target/stubs)

Before listening it writes into DIR: key.pem, cert.pem (self-signed, for both
host names), truststore.jks (password changeit), hosts (for -Djdk.net.hosts.file)
and data.sqlite.zip (built from dictionary.sql beside this script). Received
feedback is appended to DIR/feedback.log, one JSON object per line.
The version number handed out comes from the env var DICT_VERSION (default 1).
"""
import json
import os
import signal
import sqlite3
import ssl
import subprocess
import sys
import tempfile
import threading
import urllib.parse
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path

HOSTS = ("updates.example", "feedback.example")
SQL_FILE = Path(__file__).resolve().parent / "dictionary.sql"
STOREPASS = "changeit"


def make_cert(out):
    # Every file is written under a .tmp name and renamed, so readers never see half a file.
    key, cert = out / "key.pem", out / "cert.pem"
    key_tmp, cert_tmp = out / "key.pem.tmp", out / "cert.pem.tmp"
    subprocess.run(
        ["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "825",
         "-subj", "/CN=" + HOSTS[0],
         "-addext", "subjectAltName=" + ",".join("DNS:" + h for h in HOSTS),
         "-keyout", str(key_tmp), "-out", str(cert_tmp)],
        check=True, stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    os.chmod(key_tmp, 0o600)
    os.replace(key_tmp, key)
    os.replace(cert_tmp, cert)

    # keytool refuses an alias that already exists, so import into a fresh store.
    store_tmp = out / "truststore.jks.tmp"
    store_tmp.unlink(missing_ok=True)
    subprocess.run(
        ["keytool", "-importcert", "-noprompt", "-storetype", "JKS",
         "-storepass", STOREPASS, "-alias", "stubs",
         "-file", str(cert), "-keystore", str(store_tmp)],
        check=True, stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    os.replace(store_tmp, out / "truststore.jks")
    return cert, key


def make_hosts(out):
    tmp = out / "hosts.tmp"
    tmp.write_text("".join("127.0.0.1 %s\n" % h for h in HOSTS) + "127.0.0.1 localhost\n")
    os.replace(tmp, out / "hosts")


def make_zip(out):
    with tempfile.TemporaryDirectory() as work:
        db_path = os.path.join(work, "data.sqlite")
        db = sqlite3.connect(db_path)
        db.executescript(SQL_FILE.read_text(encoding="utf-8"))
        db.commit()
        db.close()
        tmp = out / "data.sqlite.zip.tmp"
        with zipfile.ZipFile(tmp, "w", zipfile.ZIP_DEFLATED) as z:
            z.write(db_path, "data.sqlite")
    zip_path = out / "data.sqlite.zip"
    os.replace(tmp, zip_path)
    return zip_path.read_bytes()


class Handler(BaseHTTPRequestHandler):
    server_version = "stubs"
    timeout = 60  # drop clients that stall

    def setup(self):
        super().setup()
        self.request.do_handshake()  # TLS handshake in this request's own thread

    def log_message(self, format, *args):
        pass

    def path_only(self):
        return urllib.parse.urlsplit(self.path).path

    def read_body(self):
        length = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(length) if length > 0 else b""

    def reply(self, code, body, ctype="application/json; charset=utf-8"):
        if isinstance(body, dict):
            body = json.dumps(body).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def not_found(self):
        self.reply(404, {"error": "not found"})

    def do_GET(self):
        if self.path_only() == "/data.sqlite.zip":
            self.reply(200, self.server.zip_bytes, "application/zip")
        else:
            self.not_found()

    def do_POST(self):
        path = self.path_only()
        body = self.read_body()
        if path == "/api/v1/version":
            self.reply(200, {"version": os.environ.get("DICT_VERSION", "1"),
                             "url": "https://updates.example/data.sqlite.zip"})
        elif path == "/api/v1/feedback":
            fields = dict(urllib.parse.parse_qsl(
                body.decode("utf-8", "replace"), keep_blank_values=True))
            line = json.dumps(fields, ensure_ascii=False) + "\n"
            with self.server.log_lock, open(self.server.feedback_log, "a", encoding="utf-8") as f:
                f.write(line)
            self.reply(200, {"status": "success"})
        else:
            self.not_found()

    do_HEAD = do_PUT = do_DELETE = do_PATCH = do_OPTIONS = not_found


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def handle_error(self, request, client_address):
        # One short line instead of a traceback (e.g. a client that rejects the certificate).
        print("stubs: %s: %s" % (client_address[0], sys.exc_info()[1]), file=sys.stderr)


def main():
    out = Path(sys.argv[1] if len(sys.argv) > 1 else "target/stubs").resolve()
    out.mkdir(parents=True, exist_ok=True)
    cert, key = make_cert(out)
    make_hosts(out)
    zip_bytes = make_zip(out)

    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(cert, key)
    server = Server(("127.0.0.1", 443), Handler)
    server.socket = ctx.wrap_socket(server.socket, server_side=True,
                                    do_handshake_on_connect=False)
    server.zip_bytes = zip_bytes
    server.feedback_log = out / "feedback.log"
    server.log_lock = threading.Lock()

    def stop(signum, frame):
        # shutdown() waits for serve_forever() to return, so call it from another thread.
        threading.Thread(target=server.shutdown).start()

    signal.signal(signal.SIGTERM, stop)
    signal.signal(signal.SIGINT, stop)
    print("stubs: serving https://127.0.0.1:443, files in %s" % out, flush=True)
    server.serve_forever()
    server.server_close()


if __name__ == "__main__":
    main()
