// The tree: reads the GEDCOM text into people and families, and says what a person's box shows.
var chartOptions = { locale: 'en' };
var indis = {}, fams = {};

function Indi(id) {
  this.id = id;
  this.name = '';
  this.sex = '';
  this.birth = {};
  this.death = {};
  this.famc = [];
  this.fams = [];
}
// The id is part of the detailed box only.
Indi.prototype.showId = function () { return !SimpleRenderG; };

function readGedcom(text) {
  var rec = null, fact = null;
  text.split(/\r\n|\r|\n/).forEach(function (line) {
    var m = /^\s*(\d+)\s+(?:@([^@]+)@\s+)?(\S+)\s?(.*)$/.exec(line);
    if (!m) return;
    var level = +m[1], tag = m[3], value = m[4].trim(), ref = value.replace(/@/g, '');
    if (level === 0) {
      rec = null;
      if (tag === 'INDI') rec = indis[m[2]] = new Indi(m[2]);
      if (tag === 'FAM') rec = fams[m[2]] = { id: m[2], husb: null, wife: null, chil: [] };
    } else if (rec && level === 1) {
      fact = null;
      if (tag === 'NAME' && !rec.name) rec.name = value.replace(/\//g, '').replace(/\s+/g, ' ').trim();
      else if (tag === 'SEX') rec.sex = value;
      else if (tag === 'BIRT') fact = rec.birth;
      else if (tag === 'DEAT') fact = rec.death;
      else if (tag === 'FAMC' || tag === 'FAMS') rec[tag.toLowerCase()].push(ref);
      else if (tag === 'HUSB' || tag === 'WIFE') rec[tag.toLowerCase()] = ref;
      else if (tag === 'CHIL') rec.chil.push(ref);
    } else if (fact && level === 2 && (tag === 'DATE' || tag === 'PLAC')) {
      fact[tag.toLowerCase()] = value;
    }
  });
}

var months = ['JAN', 'FEB', 'MAR', 'APR', 'MAY', 'JUN', 'JUL', 'AUG', 'SEP', 'OCT', 'NOV', 'DEC'];

// "12 MAR 1950" or "MAR 1950" in the page's language; other words of the date stay as they are.
function formatDate(date) {
  return date.replace(/(?:\b(\d{1,2}) )?\b([A-Z]{3}) (\d{3,4})\b/g, function (all, d, mon, y) {
    var i = months.indexOf(mon);
    if (i < 0) return all;
    var format = { timeZone: 'UTC', month: 'short', year: 'numeric' };
    if (d) format.day = 'numeric';
    return new Date(Date.UTC(+y, i, d || 1)).toLocaleDateString(chartOptions.locale, format);
  });
}

function year(fact) {
  var m = /\d{3,4}(?!.*\d{3,4})/.exec(fact.date || '');
  return m ? m[0] : '';
}

function factLine(sign, fact) {
  var text = [fact.date ? formatDate(fact.date) : '', fact.plac || ''].filter(Boolean).join(', ');
  return text ? sign + ' ' + text : '';
}

function getIndi(data) { return indis[data.indi.id]; }

// The lines of a person's box: data is { indi: { id: ... } }.
function boxLines(data) {
  var p = getIndi(data);
  if (SimpleRenderG) {
    var years = year(p.birth) || year(p.death) ? year(p.birth) + ' \u2013 ' + year(p.death) : '';
    return [p.name, years];
  }
  return [p.name, factLine('*', p.birth), factLine('\u2020', p.death), #showId#];
}
