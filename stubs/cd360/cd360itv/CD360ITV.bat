@echo off
REM Stand-in for the downloaded folder C:\cd360: not the real CD360ITV.bat, only what the wizard's step 1 rewrites.
REM The wizard replaces the default server address below with the one typed at step 0.
set URL_SERVIDOR=http://itv-server.example:8080/servidorITVReformas/
echo Servidor ITV: http://itv-server.example:8080/servidorITVReformas/
