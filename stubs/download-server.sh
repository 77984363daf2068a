#!/usr/bin/env bash
# Stand-in for the plugin's download host: nginx on https://127.0.0.1:443 with a self-signed
# certificate, serving the folder given as the argument under /test/. Prints nginx's process id.
set -e
dir=$(cd "$1" && pwd)
run=$(mktemp -d)
openssl req -x509 -newkey rsa:2048 -nodes -days 1 -subj /CN=downloads.example \
    -keyout "$run/key.pem" -out "$run/cert.pem" 2> /dev/null
cat > "$run/nginx.conf" <<EOF
user root;
pid $run/nginx.pid;
error_log $run/error.log;
events {}
http {
    access_log off;
    server {
        listen 127.0.0.1:443 ssl;
        ssl_certificate $run/cert.pem;
        ssl_certificate_key $run/key.pem;
        location /test/ { alias $dir/; }
    }
}
EOF
nginx -c "$run/nginx.conf"
cat "$run/nginx.pid"
