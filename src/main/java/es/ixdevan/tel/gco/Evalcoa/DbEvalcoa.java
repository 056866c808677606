package es.ixdevan.tel.gco.Evalcoa;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the Evalcoa.sqlite file and every read and write on it. Each method opens its own handle
 * through the helper. Every returned Cursor is left open for the caller to close.
 */
class DbEvalcoa extends SQLiteOpenHelper {
    
    private static final String CREATE_TABLE_SUBJECTS = " create table subjects(_id integer primary key autoincrement,name varchar(255) not null, acronym varchar(80)  not null, code varchar(80) );";
    private static final String CREATE_TABLE_STUDENTS = " create table students(_id integer primary key autoincrement,name varchar(255) not null, surname varchar(255) not null, dni varchar(80), email varchar(255), photo varchar(255) );";
    /**
     * The composite primary key allows one row per subject and student pair. A second enrolment of
     * the same pair makes db.insert return -1 instead of adding a row.
     */
    private static final String CREATE_TABLE_STUDENT_SUBJECT = "Create table student_subject(subject_id integer not null, student_id integer not null, positives_received integer, negatives_received integer, levelflaschard integer, PRIMARY KEY(subject_id,student_id));";
    public static final String DB_NAME = "Evalcoa.sqlite";
    /**
     * Raising this number makes existing installs run onUpgrade on next open. Fresh installs run
     * only onCreate, which already builds the full version 3 schema.
     */
    public static final int DB_SCHEME_VERSION=3;//Version de la estructura de la bd

    public static final String ID = "_id";

    public static final String TABLE_SUBJECTS = "subjects";
    public static final String NAME_SUBJECT = "name";
    public static final String ACRONYM_SUBJECT = "acronym";
    public static final String YEAR = "year";
    public static final String CODE_SUBJECT = "code";

    public static final String TABLE_STUDENTS = "students";
    public static final String NAME_STUDENT = "name";
    public static final String SURNAME_STUDENT = "surname";
    public static final String DNI_STUDENT = "dni";
    public static final String EMAIL_STUDENT = "email";
    public static final String PHOTO_STUDENT = "photo";


    public static final String TABLE_STUDENT_SUBJECT = "student_subject";
    public static final String SUBJECT_ID = "subject_id";
    public static final String STUDENT_ID = "student_id";
    public static final String POSITIVES_RECEIVED = "positives_received";
    public static final String NEGATIVES_RECEIVED = "negatives_received";
    /**
     * The spelling "levelflaschard" must match both CREATE_TABLE_STUDENT_SUBJECT and the ALTER in
     * onUpgrade. Otherwise queries on this column fail.
     */
    public static final String LEVELFLASHCARD = "levelflaschard";

    public DbEvalcoa(Context context) {
        super(context, DB_NAME, null, DB_SCHEME_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL( CREATE_TABLE_SUBJECTS  );//Cración de tabla SUBJECTS(asignaturas)
        db.execSQL( CREATE_TABLE_STUDENTS );//Cración de tabla STUDENTS(alumnos)
        db.execSQL( CREATE_TABLE_STUDENT_SUBJECT ); //Cración de tabla STUDENT_SUBJECT(alumnos-asignatura)
        // The code column has text affinity, so the integer literal 0001 is stored as the text
        // '1'.
        db.execSQL("INSERT INTO subjects VALUES (NULL,'Historia del arte (demo)','HIS',0001)");
        // On a fresh table these fifteen rows get _id 1 to 15 in the order listed. The enrolment
        // insert below relies on that numbering.
        db.execSQL("INSERT INTO students VALUES(null,'Ernesto','Alonso Perez', '12345678A','',''),(null,'Ana Belen','Andrés Gómez', '23456789B','',''),(null,'Jesús','Blanco Vivar', '34567890A','',''),(null,'Sonia','Fernández Rojo', '45678901B','',''),(null,'Julián','Fernández Sil', '12323454P','',''),(null,'Pedro','Gómez López', '12345333G','',''),(null,'Manuel','Herrero Herrero', '12424231Q','',''),(null,'Raquel','Manrique López', '12345333G','',''),(null,'Enrique','Moro Vicente', '12364694Z','',''),(null,'Antonio','Nistal Navoa', '71423192Z','',''),(null,'Soledad','Olano Gil', '71548721T','',''),(null,'María','Romero Mínguez', '20954214R','',''),(null,'Tomás','Rubio Blanco', '71198451C','',''),(null,'David','Sanz De La Rosa', '12410096X','',''),(null,'Oscar','Vaquero Jiménez', '71870329P','','')");
        // Enrols students 1 to 15 in subject 1 with zero positives and negatives and flashcard
        // level 1. This must run after both inserts above so that the ids exist.
        db.execSQL("INSERT INTO student_subject VALUES (1,1,0,0,1), (1,2,0,0,1), (1,3,0,0,1), (1,4,0,0,1), (1,5,0,0,1), (1,6,0,0,1), (1,7,0,0,1), (1,8,0,0,1), (1,9,0,0,1), (1,10,0,0,1), (1,11,0,0,1), (1,12,0,0,1), (1,13,0,0,1), (1,14,0,0,1), (1,15,0,0,1) ");
    }

    /**
     * Handles only an upgrade from 1 or 2 straight to 3; any other pair of versions leaves the
     * schema untouched. Rows that already exist get level 1 from the DEFAULT, matching what
     * createStudentSubject writes for new rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Add the column that didn't exist in the previous scheme versions.
        if((oldVersion == 1 || oldVersion == 2) && newVersion==3){
            // Añadimos la columna del nivel de flashcards a la tabla alumnos-asignaturas.
            db.execSQL("ALTER TABLE student_subject ADD COLUMN levelflaschard INTEGER DEFAULT 1");
        }
    }

    //Introducir una nueva asignatura en la tabla asignatura de la bd

    public void createSubject(Subject subject){
        //Se crea el objeto con los datos que se desean insertar en la base de datos.

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NAME_SUBJECT, subject.getName_subject() );
        values.put(ACRONYM_SUBJECT, subject.getAcronym_subject() );
        values.put(CODE_SUBJECT, subject.getCode_subject() );
        db.insert(TABLE_SUBJECTS, null, values);
    }

    //Introducir un nuevo alumno en la base de datos

    public void createStudent(Student student){
        //Insertar alumno

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NAME_STUDENT, student.getNombre() );
        values.put(SURNAME_STUDENT, student.getApellido() );
        values.put(DNI_STUDENT, student.getDni() );
        values.put(EMAIL_STUDENT, student.getEmail() );
        values.put(PHOTO_STUDENT, student.getPhoto());
        db.insert(TABLE_STUDENTS, null, values);

    }

    //Crear la matrícula del alumno

    public void createStudentSubject(int idstud, int idsubj, int positivo, int negativo){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // The argument order is student then subject, but the columns are filled as subject then
        // student. Callers must pass idstud first.
        values.put(SUBJECT_ID, idsubj );
        values.put(STUDENT_ID, idstud);
        values.put(POSITIVES_RECEIVED,positivo);
        values.put(NEGATIVES_RECEIVED,negativo);
        // New enrolments always start at level 1, the same value the upgrade gives to older rows.
        values.put(LEVELFLASHCARD,1);
        db.insert(TABLE_STUDENT_SUBJECT, null, values);

    }

    //Modificar los datos del alumno

    public void updateStudent(int idstud,String nombre, String apellidos, String dni, String correo){

        SQLiteDatabase db = getWritableDatabase();
        ContentValues valores = new ContentValues();
        valores.put(NAME_STUDENT,nombre);
        valores.put(SURNAME_STUDENT,apellidos);
        valores.put(DNI_STUDENT,dni);
        valores.put(EMAIL_STUDENT,correo);
        // Updates by _id, so if no student has that id, no row changes. The photo column is left
        // as it was.
        db.update(TABLE_STUDENTS,valores,ID+"="+idstud,null);
    }


    //Modificar los datos de la asignatura con el identificador dado.

    public void updateSubject(int idsub, String nombre, String acronimo, String codigo){

        SQLiteDatabase db = getWritableDatabase();
        ContentValues valores = new ContentValues();
        valores.put(NAME_SUBJECT,nombre);
        valores.put(ACRONYM_SUBJECT,acronimo);
        valores.put(CODE_SUBJECT,codigo);
        db.update(TABLE_SUBJECTS,valores,ID+"="+ idsub,null);
    }

    //Consulta del identificador de la asignatura según el nombre que nos llegue por parámetro.

    public Cursor consultarIdSubject(String subject){
        SQLiteDatabase db = getReadableDatabase();
        String query="select "+ID+" from "+TABLE_SUBJECTS+" WHERE "+NAME_SUBJECT+" =? ";
        Cursor cur=db.rawQuery(query,new String[]{subject});
        return cur;
    }

    //Consultar identificador del alumno a partir de su nombre y apellidos

    public Cursor consultarIdStudent(String name, String surname){

        SQLiteDatabase db = getReadableDatabase();
        // Several students may share the same name and surname, so the cursor can hold more than
        // one id.
        String query="select "+ ID +" from "+TABLE_STUDENTS+" WHERE "+ NAME_STUDENT +"=? and "+ SURNAME_STUDENT +"=?";
        // String.valueOf on a null String yields the text "null". A null name therefore matches
        // only a stored "null", never a NULL column.
        Cursor cur=db.rawQuery(query,new String[]{String.valueOf(name), String.valueOf(surname)});
        return cur;

    }

    //Consultar alumno

    public Cursor consultarStudent(String nombre, String apellidos){
        SQLiteDatabase db = getReadableDatabase();
        String query="select * from "+TABLE_STUDENTS+" WHERE "+NAME_STUDENT+" =? AND "+SURNAME_STUDENT+"=?";
        Cursor cur=db.rawQuery(query,new String[]{String.valueOf(nombre), String.valueOf(apellidos)});
        return cur;
    }

    //Consultar asignaturas

    public Cursor consultarSubject(String subject){
        SQLiteDatabase db = getReadableDatabase();
        String query="select * from "+TABLE_SUBJECTS+" where "+NAME_SUBJECT+"=?";
        Cursor cur=db.rawQuery(query,new String[]{String.valueOf(subject)});
        return cur;
    }

    //Consultar alumnos matriculados en una asignatura

    public Cursor consultarStudentsSubject(int idsubje){
        SQLiteDatabase db = getReadableDatabase();
        // The selected _id comes from students, because student_subject has no _id column. The
        // join keeps only students with an enrolment row for idsubje.
        Cursor cur = db.rawQuery("SELECT "+ID+","+NAME_STUDENT+","+SURNAME_STUDENT+","+DNI_STUDENT+","+EMAIL_STUDENT+","+PHOTO_STUDENT+" FROM "+ TABLE_STUDENT_SUBJECT+","+TABLE_STUDENTS+" WHERE "+ TABLE_STUDENT_SUBJECT+"."+ STUDENT_ID+"="+TABLE_STUDENTS+"."+ID+" and "+ TABLE_STUDENT_SUBJECT+"."+SUBJECT_ID+" = "+idsubje,null);
        return cur;
    }

    //Consultar todas las asignaturas

    public Cursor consultarAllSubjects(){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_SUBJECTS, null);
        return cursor;
    }

    //Consultar positivos y negativos de alumnos asignatura

    public Cursor consultarPositivosNegativos(int idsubje){
        SQLiteDatabase db = getReadableDatabase();
        // Rows carry no student id, and no ORDER BY is given. Callers that pair these counts with
        // students cannot rely on the row order.
        Cursor cur =db.rawQuery("SELECT "+POSITIVES_RECEIVED+","+NEGATIVES_RECEIVED+" FROM "+TABLE_STUDENT_SUBJECT+" WHERE "+SUBJECT_ID+"="+idsubje ,null);
        return cur;
    }

    //Actualización de los positivos del alumno

    public void updatePositivos(int positivos, int idsubje, int idstud){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues valores = new ContentValues();
        valores.put(POSITIVES_RECEIVED, positivos);
        // Replaces the stored count rather than adding to it, so the caller passes the new total.
        // If the pair is not enrolled, nothing is written.
        db.update(TABLE_STUDENT_SUBJECT,valores,SUBJECT_ID+"="+idsubje+" AND "+STUDENT_ID+"="+idstud,null);
    }

    //Actualización de los negativos del alumno

    public void updateNegativos(int negativos, int idsubje, int idstud){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues valores = new ContentValues();
        valores.put(NEGATIVES_RECEIVED, negativos);
        db.update(TABLE_STUDENT_SUBJECT,valores,SUBJECT_ID+"="+idsubje+" AND "+STUDENT_ID+"="+idstud,null);
    }

    //Consultar positivos y negativos de un alumno inscrito en una asignatura

    public Cursor consultarPosNegStudentInscrito(int idsubj, int idstud){
        SQLiteDatabase db = getWritableDatabase();
        Cursor cur = db.rawQuery("SELECT "+POSITIVES_RECEIVED+","+NEGATIVES_RECEIVED+" FROM "+TABLE_STUDENT_SUBJECT+" WHERE "+SUBJECT_ID+"="+ idsubj +" and "+STUDENT_ID+"="+idstud ,null);
        return cur;
    }

    //Eliminación de una asignatura

    public void deleteSubject(String asignatura, int identAsig){
        // Subjects are removed by name, so every subject with that name goes. Enrolments are
        // removed by identAsig, so both arguments must describe the same subject.
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_SUBJECTS,NAME_SUBJECT+"=?",new String[]{String.valueOf(asignatura)});
        // The quoted id is compared against an integer column. Integer affinity converts '5' to 5,
        // so the match works as a plain number would.
        db.delete(TABLE_STUDENT_SUBJECT,SUBJECT_ID+"='"+identAsig+"'",null);
    }

    //Eliminar los datos de las matriculas de alumnos asignaturas

    public void eliminarAlumnoAsignatura(int identAsign, int identStud){
        SQLiteDatabase db = getWritableDatabase();
        // Removes at most one row, because the subject and student pair is the primary key.
        db.delete(TABLE_STUDENT_SUBJECT, SUBJECT_ID+"='"+identAsign+"' AND "+STUDENT_ID+"='"+identStud+"'",null);
    }

    //Elimina los datos de los alumnos de la BD

    public void eliminarAlumnoBD(int identStud){
        SQLiteDatabase db = getWritableDatabase();
        // Only the students row is deleted here; rows in student_subject for this id are left in
        // place.
        db.delete(TABLE_STUDENTS,ID+"='"+identStud+"'",null);
    }

    //Nombre de asignatura a partir del id_subject

    public Cursor consultarNameSubject(int idSub){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT "+NAME_SUBJECT+" FROM "+TABLE_SUBJECTS+" WHERE "+ID+"="+idSub, null);
        return cursor;
    }

    //Consultar todos los id_student de una asignatura a partir del subject_id

    public Cursor consultarIdStudentOfAsignatura(int idSub){
        SQLiteDatabase db = getReadableDatabase();
        String query="SELECT "+STUDENT_ID+" FROM "+ TABLE_STUDENT_SUBJECT+" WHERE "+SUBJECT_ID+"="+idSub;
        Cursor cur=db.rawQuery(query, null);
        return cur;
    }

    //Consultar todos los datos de un alumno a partir del id_student

    public Cursor consultarDatosStudentIdStu(int idStud){
        SQLiteDatabase db = getReadableDatabase();
        String query="SELECT * FROM "+ TABLE_STUDENTS+" WHERE "+ID+"="+idStud;
        Cursor cur=db.rawQuery(query, null);
        return cur;
    }

    //Almacenar ruta de la foto del estudiante.

    public void almacenarRutaFoto(int id, String ruta){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues valores = new ContentValues();
        valores.put(PHOTO_STUDENT,ruta);
        // Replaces only the photo path, leaving the other student fields unchanged.
        db.update(TABLE_STUDENTS,valores,ID+"="+id,null);
    }

    //Consultar identificador del estudiante a partir del dni

    public Cursor consultarIdStudentDni(String dni){
        SQLiteDatabase db = getReadableDatabase();
        // DNI is not unique in the schema. The demo data itself holds '12345333G' twice, so this
        // cursor can return two ids.
        Cursor cursor = db.rawQuery("SELECT "+ID+" FROM "+TABLE_STUDENTS+" where "+ DNI_STUDENT +"=?", new String[]{String.valueOf(dni)});
        return cursor;
    }

    //Consulta de las asignaturas de un alumno a partir de su identificador

    public Cursor consultarStudentSubjects(int identStud){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT "+SUBJECT_ID+" FROM "+TABLE_STUDENT_SUBJECT+" where "+ STUDENT_ID +"="+identStud, null);
        return cursor;

    }

    //Consulta de la ruta de la foto del alumno

    public Cursor consultarRutaFoto(int identStud){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT "+PHOTO_STUDENT+" FROM "+TABLE_STUDENTS+" where "+ID+"="+identStud, null);
        return cursor;
    }

    //Consultar nivel flashcards de alumnos al escoger una asignatura

    public Cursor consultarStudentsSubjectLevel(int idsubje){
        SQLiteDatabase db = getReadableDatabase();
        // One level per enrolled student, with rows in no guaranteed order, since no student id or
        // ORDER BY is returned.
        Cursor cur = db.rawQuery("SELECT "+LEVELFLASHCARD+" FROM "+ TABLE_STUDENT_SUBJECT+" WHERE "+ SUBJECT_ID+"="+idsubje,null);
        return cur;
    }

    //Actualización del nivel de las flashcards del alumno

    public void updateNivelFlashcard(int nivel, int idsubje, int idstud){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues valores = new ContentValues();
        valores.put(LEVELFLASHCARD, nivel);
        // Overwrites the level for one enrolment. A pair with no row is left unchanged and no row
        // is created.
        db.update(TABLE_STUDENT_SUBJECT,valores,SUBJECT_ID+"="+idsubje+" AND "+STUDENT_ID+"="+idstud,null);
    }
}
