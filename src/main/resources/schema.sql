CREATE TABLE client (
	pavardeVardas TEXT,
	gimimoData TEXT,
	lytis INTEGER,
	ugisCm TEXT,
	svorisKg TEXT,
	fizinisAktyvumas TEXT,
	dienosValgymai INTEGER,
	dienosUzkandziai INTEGER,
	tikslas TEXT,
	alergijos TEXT,
	komentaras TEXT,
	kalorijos TEXT
);

CREATE TABLE recepies (
	name TEXT,
	product TEXT,
	kcal TEXT,
	recepie TEXT,
	uzkandis INTEGER,
	pusryciai INTEGER,
	pietus INTEGER,
	vakariene INTEGER
);

CREATE TABLE meniu (
	name TEXT,
	sudarymoData TEXT,
	variantas INTEGER,
	pirmadienisPusryciai TEXT, pirmadienisPietus TEXT, pirmadienisVakariene TEXT, pirmadienisUzkandis1 TEXT, pirmadienisUzkandis2 TEXT,
	antradienisPusryciai TEXT, antradienisPietus TEXT, antradienisVakariene TEXT, antradienisUzkandis1 TEXT, antradienisUzkandis2 TEXT,
	treciadienisPusryciai TEXT, treciadienisPietus TEXT, treciadienisVakariene TEXT, treciadienisUzkandis1 TEXT, treciadienisUzkandis2 TEXT,
	ketvirtadienisPusryciai TEXT, ketvirtadienisPietus TEXT, ketvirtadienisVakariene TEXT, ketvirtadienisUzkandis1 TEXT, ketvirtadienisUzkandis2 TEXT,
	penktadienisPusryciai TEXT, penktadienisPietus TEXT, penktadienisVakariene TEXT, penktadienisUzkandis1 TEXT, penktadienisUzkandis2 TEXT,
	sestadienisPusryciai TEXT, sestadienisPietus TEXT, sestadienisVakariene TEXT, sestadienisUzkandis1 TEXT, sestadienisUzkandis2 TEXT,
	sekmadienisPusryciai TEXT, sekmadienisPietus TEXT, sekmadienisVakariene TEXT, sekmadienisUzkandis1 TEXT, sekmadienisUzkandis2 TEXT
);

CREATE TABLE food (
	foodName TEXT,
	"Vandens g" REAL,
	"Energinė vertė,kcal kcal" REAL,
	"Baltymai g" REAL,
	"Riebalai g" REAL,
	"Sočiųjų riebalų rūgščių g" REAL,
	"Angliavandenių - iš viso g" REAL,
	"Cukrų g" REAL,
	"skaidulinių medžiagų g" REAL
);
