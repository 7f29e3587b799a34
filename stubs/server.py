#!/usr/bin/env python3
"""Stand-in for the anime API server, which can't be had here (standard library only). Serves
GET /anime (filtered by status, paged by page and limit, with total_pages) and GET /anime/{id}
(404 when unknown) from anime.json beside it, and image paths from images/ (size parameters ignored).
Run: python3 stubs/server.py [port], port 8080 by default."""
import json, math, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "anime.json"), encoding="utf-8") as f:
    ANIME = json.load(f)


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body, kind="application/json; charset=utf-8"):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode()
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        parts = url.path.strip("/").split("/")
        if parts == ["anime"]:
            found = [a for a in ANIME if a["status"] == query["status"]] if "status" in query else ANIME
            page, limit = int(query.get("page", 1)), int(query.get("limit", 20))
            self.reply(200, {"data": found[(page - 1) * limit:page * limit], "total_pages": math.ceil(len(found) / limit)})
        elif len(parts) == 2 and parts[0] == "anime":
            anime = next((a for a in ANIME if str(a["id"]) == parts[1]), None)
            self.reply(200, {"data": anime}) if anime else self.reply(404, {"error": "not found"})
        elif len(parts) == 2 and parts[0] == "images" and os.path.isfile(os.path.join(HERE, "images", parts[1])):
            with open(os.path.join(HERE, "images", parts[1]), "rb") as f:
                self.reply(200, f.read(), "image/png")
        else:
            self.reply(404, {"error": "not found"})


if __name__ == "__main__":
    ThreadingHTTPServer(("localhost", int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Handler).serve_forever()
