function $(id) { return document.getElementById(id); }
function go(url) { location.href = url; }
function hide(id) { $(id).style.display = 'none'; }
function tianchong(title, date, origin) {
  $('title').textContent = title;
  $('date').textContent = date;
  $('origin').textContent = origin ? '来源：' + origin : '';
}
function tianchongcontentstr(html) {
  $('content').innerHTML = html;
  var imgs = $('content').getElementsByTagName('img');
  for (var i = 0; i < imgs.length; i++) {
    var src = imgs[i].getAttribute('src') || '';
    if (/\.(jpg|png)$/.test(src)) {
      imgs[i].onclick = (function (s) { return function () { go(s); }; })(src);
    }
  }
}
function hidezhaiyao() { hide('zhaiyao'); }
function tianchongzhaiyaostr(text) {
  $('zhaiyao').textContent = text;
  $('zhaiyao').style.display = 'block';
}
function hidetuijian() { hide('tuijian'); }
function tianchongtuijian(json) {
  var list = JSON.parse(json), box = $('tuijianlist');
  box.innerHTML = '';
  for (var i = 0; i < list.length; i++) {
    var row = document.createElement('div');
    row.className = 'row';
    var left = document.createElement('div');
    left.className = 't';
    left.textContent = list[i].rtitle || '';
    var d = document.createElement('div');
    d.className = 'd';
    d.textContent = list[i].rtime || '';
    left.appendChild(d);
    row.appendChild(left);
    if (list[i].rimg) {
      var img = document.createElement('img');
      img.className = 'thumb';
      img.src = list[i].rimg;
      row.appendChild(img);
    }
    row.onclick = (function (n) { return function () { go('http://www.hisw.xiangguan' + n); }; })(i);
    box.appendChild(row);
  }
  $('tuijian').style.display = 'block';
}
function changerFontSize(size) {
  var sizes = {1: 14, 2: 16, 3: 18, 4: 20, 5: 22};
  var px = sizes[size] || 18;
  $('content').style.fontSize = px + 'px';
  $('title').style.fontSize = (px + 4) + 'px';
}
function hideimg2() { hide('guanggao'); }
function showimage2(url) {
  $('img2').src = url;
  $('guanggao').style.display = 'block';
}
function hidepinglun() { hide('pinglun'); }
function tianchongpinglunList(json) {
  var list = JSON.parse(json), box = $('pinglunlist');
  box.innerHTML = '';
  for (var i = 0; i < list.length; i++) {
    var c = list[i], row = document.createElement('div');
    row.className = 'c';
    var img = document.createElement('img');
    img.className = 'avatar';
    if (c.headpic) img.src = c.headpic;
    row.appendChild(img);
    var body = document.createElement('div');
    body.className = 'body';
    var name = document.createElement('div');
    name.className = 'name';
    name.textContent = c.username || '';
    body.appendChild(name);
    var text = document.createElement('div');
    text.className = 'text';
    text.innerHTML = c.content || '';
    body.appendChild(text);
    var foot = document.createElement('div');
    foot.className = 'foot';
    var time = document.createElement('span');
    time.textContent = c.addtime || '';
    foot.appendChild(time);
    var zan = document.createElement('a');
    zan.href = 'http://www.hisw.zan' + i;
    zan.textContent = '赞 ' + (c.zan || '0');
    foot.appendChild(zan);
    var reply = document.createElement('a');
    reply.href = 'http://www.hisw.pinglun' + i;
    reply.textContent = '回复';
    foot.appendChild(reply);
    body.appendChild(foot);
    row.appendChild(body);
    box.appendChild(row);
  }
  $('pinglun').style.display = 'block';
}
