#!/usr/bin/env python3
"""Stand-in for the app's content backend and the basic-measurement server (neither reachable here).

python3 stubs/backend/server.py [--port 8765] [--host 127.0.0.1] [--with-ad]

Serves data/content.json and data/podcasts/<uid>.json (read per request, so edits show on the next
load; --with-ad adds data/advertisement.json as the advertisement page), audio/<name>.wav[?s=seconds]
(a generated PCM 16-bit mono tone, 600 s unless given, like a live stream; -low/-medium/-high names give 8/16/22.05 kHz), img/<name>.png
(a generated solid PNG), pages/<name>.html, and the measurement calls bm/page (site, title),
bm/media (site, title, type stream|audiofile) and bm/netid (site, enabled true|false): JSON
{"response":{"message":"success"}} or HTTP 400 with an error message. Every request is logged;
GET bm/log lists the measurement calls so far.
"""
import argparse, functools, json, math, os, struct, sys, threading, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data')
WITH_AD = False
BM_CALLS = []
LOCK = threading.Lock()


@functools.lru_cache(maxsize=16)
def tone(name):
    """One second of the name's tone: a whole number of periods, so it repeats without a seam."""
    rate = 8000 if name.endswith('-low') else 22050 if name.endswith('-high') else 16000
    freq = 220 + zlib.crc32(name.encode()) % 660
    return rate, b''.join(struct.pack('<h', int(8000 * math.sin(2 * math.pi * freq * i / rate))) for i in range(rate))


def wav(name, seconds):
    rate, second = tone(name)
    pcm = second * int(seconds) + second[:2 * int(rate * (seconds % 1))]
    return b'RIFF' + struct.pack('<I', 36 + len(pcm)) + b'WAVEfmt ' + struct.pack(
        '<IHHIIHH', 16, 1, 1, rate, rate * 2, 2, 16) + b'data' + struct.pack('<I', len(pcm)) + pcm


def png(name, w=4, h=4):
    c = zlib.crc32(name.encode())
    rgb = bytes(((c >> 16) & 255, (c >> 8) & 255, c & 255))
    raw = b''.join(b'\0' + rgb * w for _ in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0)) + chunk(
        b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b'')


def measurement(call, q):
    site, title = q.get('site', ''), q.get('title', '')
    if call not in ('page', 'media', 'netid'):
        return 'error: unknown call ' + call
    if not site:
        return 'error: missing site'
    if call in ('page', 'media') and not title:
        return 'error: missing title'
    if call == 'media' and q.get('type') not in ('stream', 'audiofile'):
        return 'error: type must be stream or audiofile'
    if call == 'netid' and q.get('enabled') not in ('true', 'false'):
        return 'error: enabled must be true or false'
    return 'success'


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def send(self, code, body, ctype):
        rng = self.headers.get('Range', '')
        if code == 200 and rng.startswith('bytes='):
            a, _, b = rng[6:].partition('-')
            a = int(a or 0); b = int(b) if b else len(body) - 1
            self.send_response(206)
            self.send_header('Content-Range', 'bytes %d-%d/%d' % (a, b, len(body)))
            body = body[a:b + 1]
        else:
            self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Accept-Ranges', 'bytes')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(body)

    def do_HEAD(self):
        self.do_GET()

    def do_GET(self):
        url = urlparse(self.path)
        path = url.path.strip('/')
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        name, ext = os.path.splitext(os.path.basename(path))
        try:
            if path == 'content.json':
                content = json.load(open(os.path.join(DATA, 'content.json'), encoding='utf-8'))
                if WITH_AD:
                    content['advertisement'] = json.load(open(os.path.join(DATA, 'advertisement.json'), encoding='utf-8'))
                return self.send(200, json.dumps(content).encode(), 'application/json')
            if path.startswith('podcasts/') and ext == '.json':
                return self.send(200, open(os.path.join(DATA, 'podcasts', name + '.json'), 'rb').read(), 'application/json')
            if path.startswith('audio/') and ext == '.wav':
                return self.send(200, wav(name, float(q.get('s', 600))), 'audio/wav')
            if path.startswith('img/') and ext == '.png':
                return self.send(200, png(name, int(q.get('w', 4)), int(q.get('h', 4))), 'image/png')
            if path.startswith('pages/') and ext == '.html':
                html = '<html><head><title>%s</title></head><body><h1>%s</h1></body></html>' % (name, name)
                return self.send(200, html.encode(), 'text/html')
            if path == 'bm/log':
                with LOCK:
                    return self.send(200, json.dumps(BM_CALLS).encode(), 'application/json')
            if path.startswith('bm/'):
                message = measurement(path[3:], q)
                with LOCK:
                    BM_CALLS.append({'call': path[3:], 'query': q, 'message': message})
                print('MEASUREMENT %s %s -> %s' % (path[3:], q, message), flush=True)
                return self.send(200 if message == 'success' else 400,
                                 json.dumps({'response': {'message': message}}).encode(), 'application/json')
            self.send(404, b'{"error":"not found"}', 'application/json')
        except FileNotFoundError:
            self.send(404, b'{"error":"not found"}', 'application/json')

    def log_message(self, fmt, *args):
        print('%s %s' % (self.address_string(), fmt % args), file=sys.stderr, flush=True)


if __name__ == '__main__':
    p = argparse.ArgumentParser()
    p.add_argument('--port', type=int, default=8765)
    p.add_argument('--host', default='127.0.0.1')
    p.add_argument('--with-ad', action='store_true')
    a = p.parse_args()
    WITH_AD = a.with_ad
    server = ThreadingHTTPServer((a.host, a.port), Handler)
    print('stub backend on http://%s:%d/' % (a.host, server.server_port), flush=True)
    server.serve_forever()
