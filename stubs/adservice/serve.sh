#!/usr/bin/env bash
# Stand-in for the ad service (a server that is not rebuilt here): serves this folder's static
# files on this machine, at the address that the manifest's meta-data names.
exec python3 -m http.server "${PORT:-8765}" --bind 127.0.0.1 --directory "$(dirname "$0")"
