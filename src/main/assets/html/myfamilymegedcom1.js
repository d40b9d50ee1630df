// The chart: the ancestors and descendants of idIndyG, drawn with d3. A tap on a person centres
// the chart on them and tells the app who it is.
var GAP = 20, LEVEL_GAP = 50, COUPLE_GAP = 8, LINE = 15;

function boxSize() {
  var w = SimpleRenderG ? 130 : 180, h = SimpleRenderG ? 40 : 72;
  if (RendererShapesG === 'Ellipse') { w += 40; h += 24; }
  if (RendererShapesG === 'Circle') h = w;
  return { w: w, h: h };
}

// Father and mother of the first family that the person is a child of, and so on upward.
function ancestors(id, path) {
  var node = { indi: { id: id }, children: [] }, fam = fams[indis[id].famc[0]];
  if (fam && path.indexOf(id) < 0) {
    [fam.husb, fam.wife].forEach(function (parent) {
      if (indis[parent]) node.children.push(ancestors(parent, path.concat(id)));
    });
  }
  return node;
}

// The person with their spouses (when shown) in one node, and the children of all their families.
function descendants(id, path) {
  var node = { indi: { id: id }, spouses: [], children: [] };
  if (path.indexOf(id) >= 0) return node;
  indis[id].fams.forEach(function (f) {
    var fam = fams[f];
    if (!fam) return;
    var spouse = fam.husb === id ? fam.wife : fam.husb;
    if (SpouseRenderG && indis[spouse]) node.spouses.push(spouse);
    fam.chil.forEach(function (child) {
      if (indis[child]) node.children.push(descendants(child, path.concat(id)));
    });
  });
  return node;
}

// Layout works along b (across the generations) and d (from one generation to the next).
function xy(b, d) { return horizontalG ? [d, b] : [b, d]; }

function draw() {
  var box = boxSize();
  var b = horizontalG ? box.h : box.w, d = horizontalG ? box.w : box.h, unit = b + GAP;
  var members = function (n) { return 1 + (n.data.spouses || []).length; };
  var extent = function (n) { return members(n) * (b + COUPLE_GAP) - COUPLE_GAP; };
  var personB = function (n) { return n.x - (members(n) - 1) / 2 * (b + COUPLE_GAP); };
  var tree = d3.tree().nodeSize([unit, d + LEVEL_GAP]).separation(function (p, q) {
    return ((extent(p) + extent(q)) / 2 + GAP) / unit + (p.parent === q.parent ? 0 : 0.5);
  });
  var down = tree(d3.hierarchy(descendants(idIndyG, [])));
  var up = tree(d3.hierarchy(ancestors(idIndyG, [])));
  var shift = personB(down), boxes = [], links = [];

  down.each(function (n) {
    [n.data.indi.id].concat(n.data.spouses).forEach(function (id, i) {
      boxes.push({ id: id, b: personB(n) + i * (b + COUPLE_GAP), d: n.y });
    });
    if (n.parent) links.push([n.parent.x, n.parent.y, personB(n), n.y]);
  });
  up.each(function (n) {
    if (!n.parent) return;
    boxes.push({ id: n.data.indi.id, b: n.x + shift, d: -n.y });
    links.push([n.parent.x + shift, -n.parent.y, n.x + shift, -n.y]);
  });
  boxes.forEach(function (p) { var q = xy(p.b, p.d); p.x = q[0]; p.y = q[1]; });

  var x0 = d3.min(boxes, function (p) { return p.x; }) - box.w / 2 - GAP;
  var y0 = d3.min(boxes, function (p) { return p.y; }) - box.h / 2 - GAP;
  var x1 = d3.max(boxes, function (p) { return p.x; }) + box.w / 2 + GAP;
  var y1 = d3.max(boxes, function (p) { return p.y; }) + box.h / 2 + GAP;

  var chart = d3.select('#chart');
  chart.selectAll('*').remove();
  var svg = chart.append('svg').attr('width', x1 - x0).attr('height', y1 - y0)
    .append('g').attr('transform', 'translate(' + -x0 + ',' + -y0 + ')');

  svg.selectAll('.link').data(links).enter().append('path').attr('class', 'link').attr('d', function (l) {
    var m = (l[1] + l[3]) / 2;
    return 'M' + xy(l[0], l[1]) + 'L' + xy(l[0], m) + 'L' + xy(l[2], m) + 'L' + xy(l[2], l[3]);
  });

  var g = svg.selectAll('.box').data(boxes).enter().append('g').attr('class', 'box')
    .attr('transform', function (p) { return 'translate(' + p.x + ',' + p.y + ')'; })
    .on('click', function (p) {
      idIndyG = p.id;
      draw();
      Android.sendData(idIndyG);
    });

  var shape = RendererShapesG === 'Rectangle'
    ? g.append('rect').attr('x', -box.w / 2).attr('y', -box.h / 2).attr('width', box.w).attr('height', box.h).attr('rx', 4)
    : g.append('ellipse').attr('rx', box.w / 2).attr('ry', box.h / 2);
  shape.attr('fill', function (p) {
    return RendererColorG ? { M: '#cfe2f3', F: '#f4cccc' }[indis[p.id].sex] || '#eeeeee' : '#ffffff';
  }).attr('stroke', RendererColorG ? '#666666' : '#000000')
    .attr('stroke-width', function (p) { return p.id === idIndyG ? 3 : 1; });

  g.each(function (p) {
    var lines = boxLines({ indi: { id: p.id } }).filter(Boolean);
    var text = d3.select(this).append('text').attr('text-anchor', 'middle');
    lines.forEach(function (line, i) {
      var y = (i - (lines.length - 1) / 2) * LINE;
      var edge = Math.min(1, (Math.abs(y) + LINE / 2) / (box.h / 2));
      var room = (RendererShapesG === 'Rectangle' ? box.w : box.w * Math.sqrt(1 - edge * edge)) - 12;
      var span = text.append('tspan').attr('x', 0).attr('y', y + 4).text(line);
      if (i === 0) span.attr('font-weight', 'bold');
      if (span.node().getComputedTextLength() > room) span.attr('textLength', room).attr('lengthAdjust', 'spacingAndGlyphs');
    });
  });

  window.scrollTo(boxes[0].x - x0 - innerWidth / 2, boxes[0].y - y0 - innerHeight / 2);
}

readGedcom(gedcomG);
if (!indis[idIndyG]) idIndyG = Object.keys(indis)[0];
if (idIndyG) draw();
