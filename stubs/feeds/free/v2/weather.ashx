<?xml version="1.0" encoding="UTF-8"?>
<data>
    <weather><date>2026-12-12</date><maxtempC>4</maxtempC><mintempC>-2</mintempC><hourly><weatherIconUrl>http://www.cityportal.example/images/sonne.png</weatherIconUrl></hourly></weather>
    <weather><date>2026-12-13</date><maxtempC>2</maxtempC><mintempC>-4</mintempC><hourly><weatherIconUrl>http://www.cityportal.example/images/wolke.png</weatherIconUrl></hourly></weather>
    <weather><date>2026-12-14</date><maxtempC>6</maxtempC><mintempC>1</mintempC><hourly><weatherIconUrl>http://www.cityportal.example/images/regen.png</weatherIconUrl></hourly></weather>
</data>
