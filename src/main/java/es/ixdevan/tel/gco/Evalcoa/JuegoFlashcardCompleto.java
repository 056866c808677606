/*
 * Runs a flashcard drill for learning the names of the students in one subject, which is chosen by
 * the "asignatura" intent extra. prepareList loads each student's name, surname, photo path,
 * database id and stored level into parallel lists indexed by position, and counts how many
 * students sit at levels 1, 2 and 3. mostrarAlumno then picks a random student from a level chosen
 * by a ten-card cycle. The learner reveals the name and marks a hit or a miss, which moves that
 * student's level up one step or back to 1, both in memory and in the database, before the next
 * card is drawn. The instance-state methods carry the session across recreation, and the exit path
 * shows the score before returning to MainActivity.
 */
package es.ixdevan.tel.gco.Evalcoa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class JuegoFlashcardCompleto extends AppCompatActivity
{
	private static final String LOGTAG = "JuegoFlashcards";
	Cursor cursor;
	private TextView nombre;
	private Button mostrarnombre, acierto, fallo, guardarysalir, reset;
	private ImageView foto;
	/**
	 * Scratch array of student positions at one level; callers size it to that level's count
	 * before obtenerArray fills it.
	 */
	int[] aux;
	ArrayList<String> listaNombres, listaApellidos, listaFotos;
	int identificadorAlumno, identificadorAsignatura, numeroAlumnos, bucleArray, total, porcentaje;
	/**
	 * These arrays run parallel to listaNombres: imagenPorDefecto holds 1 where the photo path is
	 * blank, listaNivel holds the level and listaId holds the student's database id.
	 */
	int[] imagenPorDefecto, listaNivel, listaId;
	Activity activity = this;
	/**
	 * iteracion is the position in a ten-card cycle, from 1 to 10; mostrarAlumno reads it, and
	 * acierto and fallo advance it.
	 */
	int iteracion = 1, b;
	/**
	 * n1, n2 and n3 count the students at levels 1, 2 and 3, and must stay in step with
	 * listaNivel, since they size the arrays that obtenerArray fills.
	 */
	int bucle = 0, n1 = 0, n2 = 0, n3 = 0, numeroAcierto = 0, numeroFallos = 0;
	String resultados;
	/**
	 * pulsacion is true while the name and the hit/miss buttons are showing; salida is true once
	 * exit was pressed, so the results dialog can be rebuilt after recreation.
	 */
	boolean pulsacion;
	Boolean salida = false;
	DbEvalcoa db;
	AlertDialog alertDialogResetSubject;
	private AlertDialog.Builder alertDialogBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		db = new DbEvalcoa(this.getApplicationContext());
		setContentView(R.layout.activity_flashcard_completo);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		prepareList();
		numeroAlumnos = listaNombres.size();
		// Sin alumnos ningún nivel tiene a quien sacar: se avisa y se cierra el juego.
		if (numeroAlumnos == 0)
		{
			Toast.makeText(this, R.string.noAlumnosRegistrado, Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		foto = (ImageView) findViewById(R.id.imagenalumno);
		nombre = (TextView) findViewById(R.id.nombre);
		mostrarnombre = (Button) findViewById(R.id.MostrarNombre);
		acierto = (Button) findViewById(R.id.botonverde);
		fallo = (Button) findViewById(R.id.botonrojo);
		guardarysalir = (Button) findViewById(R.id.guardarysalir);
		reset = (Button) findViewById(R.id.reset);

		// The first card is drawn only after the views are bound, because mostrarAlumno changes
		// their visibility.
		mostrarAlumno();
		mostrarnombre.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// Revealing swaps the reveal and exit buttons for the hit and miss buttons, so a
				// revealed card must be answered before the game can be left.
				guardarysalir.setVisibility(View.INVISIBLE);
				acierto.setVisibility(View.VISIBLE);
				fallo.setVisibility(View.VISIBLE);
				mostrarnombre.setVisibility(View.INVISIBLE);
				nombre.setVisibility(View.VISIBLE);
				pulsacion = true;
			}
		});
		acierto.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// The level change and the cycle step happen before the next card is drawn, so the
				// new card already reflects the updated counts.
				acierto();
				mostrarAlumno();
			}
		});
		fallo.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				fallo();
				mostrarAlumno();
			}
		});
		guardarysalir.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				salida = true;
				// The percentage uses integer division and truncates: 2 hits out of 3 gives 200 /
				// 3 = 66 %. With no answers there is nothing to report, and the game exits
				// directly.
				total = numeroAcierto + numeroFallos;
				if (total != 0)
				{
					porcentaje = ((numeroAcierto * 100) / total);
					resultados = getResources().getString(R.string.resultado) + " " + numeroAcierto + "/" + total + " (" + porcentaje + " %) ";
					AlertDialog.Builder alertDialogResultados = new AlertDialog.Builder(activity);
					alertDialogResultados.setTitle(getResources().getString(R.string.flashcard));
					alertDialogResultados.setMessage(resultados);
					// The dialog can't be cancelled, so the only way out is its button, which
					// calls salir.
					alertDialogResultados.setCancelable(false);
					alertDialogResultados.setPositiveButton(getResources().getString(R.string.salir), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
							salir();
						}
					});
					alertDialogResultados.create();
					alertDialogResultados.show();
				} else
				{
					salir();
				}
			}
		});
		reset.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// The dialog is built at the end of onCreate, which runs before any click can
				// reach this listener.
				alertDialogResetSubject.show();
			}
		});
		alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getResources().getString(R.string.AprenderNombres)).setMessage(getResources().getString(R.string.confreset)).setCancelable(false).setPositiveButton(getResources().getString(R.string.si),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						// Confirming puts every student back at level 1 and restarts the cycle, so
						// the next card comes from level 1.
						alertDialogResetSubject.dismiss();
						reset();
						iteracion = 1;
						mostrarAlumno();
					}
				});
		alertDialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
			}
		});
		// Reset Subject
		alertDialogResetSubject = alertDialogBuilder.create();
	}

	/**
	 * Loads the subject's students from DbEvalcoa, using the subject name from the intent extras.
	 * The student query and the level query must return rows in the same order, because both are
	 * stored by row position.
	 */
	public void prepareList()
	{
		listaFotos = new ArrayList<String>();
		listaNombres = new ArrayList<String>();
		listaApellidos = new ArrayList<String>();
		listaId = new int[listaNombres.size()];
		String asignatura = getIntent().getExtras().getString("asignatura");
		cursor = db.consultarIdSubject(asignatura);
		// If several rows match the subject name, the loop keeps the id of the last one; with no
		// rows, identificadorAsignatura stays 0.
		if (cursor.moveToFirst())
		{
			do
			{
				identificadorAsignatura = cursor.getInt(0);
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		cursor = db.consultarStudentsSubject(identificadorAsignatura);
		if (cursor.moveToFirst())
		{
			bucle = 0;
			do
			{
				// Columns 1, 2 and 5 of the student query give the name, surname and photo path;
				// column 0, read in the second pass, gives the id.
				listaNombres.add(cursor.getString(1));
				listaApellidos.add(cursor.getString(2));
				listaFotos.add(cursor.getString(5));
				bucle++;
			} while (cursor.moveToNext());
		}
		// A second pass over the same cursor fills listaId, which can now be sized from the number
		// of students.
		cursor.moveToFirst();
		if (cursor.moveToFirst())
		{
			listaId = new int[listaNombres.size()];
			bucle = 0;
			do
			{
				listaId[bucle] = cursor.getInt(0);
				bucle++;
			} while (cursor.moveToNext());
		}
		cursor.close();
		//Vemos qué alumnos no tienen foto y les asignamos una foto por defecto
		imagenPorDefecto = new int[listaNombres.size()];
		for (int i = 0; i < listaNombres.size(); i++)
		{
			if (listaFotos.get(i).equals(" ") || listaFotos.get(i).equals(""))
			{
				imagenPorDefecto[i] = 1; // Se le asignará imagen por defecto.
			} else
			{
				imagenPorDefecto[i] = 0;
			}
		}
		cursor = db.consultarStudentsSubjectLevel(identificadorAsignatura);
		listaNivel = new int[listaNombres.size()];
		if (cursor.moveToFirst())
		{
			bucle = 0;
			do
			{
				// Levels outside 1 to 3 are stored, but none of the n fields counts them.
				listaNivel[bucle] = cursor.getInt(0);
				// Comprobamos y añadimos el número de alumnos con niveles 1, 2 y 3
				if (listaNivel[bucle] == 1)
				{
					n1++;
				} else if (listaNivel[bucle] == 2)
				{
					n2++;
				} else if (listaNivel[bucle] == 3)
				{
					n3++;
				}
				bucle++;
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * Hides the name and the hit/miss buttons, then picks the student to show. In each ten-card
	 * cycle, cards 1 to 7 come from level 1, cards 8 and 9 from level 2 and card 10 from level 3;
	 * when the preferred level is empty, another level is used. For example, with n1 = 0 and n2 =
	 * 4 at iteracion 3, aux is sized 4 and filled with the four level-2 positions, and one of them
	 * is drawn at random.
	 */
	public void mostrarAlumno()
	{
		nombre.setVisibility(View.INVISIBLE);
		acierto.setVisibility(View.INVISIBLE);
		fallo.setVisibility(View.INVISIBLE);
		mostrarnombre.setVisibility(View.VISIBLE);
		guardarysalir.setVisibility(View.VISIBLE);
		pulsacion = false;
		if (iteracion == 10)
		{
			// Diez iteraciones, salen los nivel 3
			if (n3 != 0)
			{
				// aux must be sized to the count before obtenerArray runs, because obtenerArray
				// writes into aux instead of creating its own array.
				aux = new int[n3];
				aux = obtenerArray(3);
			} else if ((n3 == 0) && (n2 != 0))
			{
				aux = new int[n2];
				aux = obtenerArray(2);
			} else
			{
				aux = new int[n1];
				aux = obtenerArray(1);
			}
			identificadorAlumno = aleatorio(aux);
		} else if ((iteracion == 8) || (iteracion == 9))
		{
			// Ocho o nueve iteraciones, salen los nivel 2
			if (n2 != 0)
			{
				aux = new int[n2];
				aux = obtenerArray(2);
			} else if ((n2 == 0) && (n1 != 0))
			{
				aux = new int[n1];
				aux = obtenerArray(1);
			} else
			{
				aux = new int[n3];
				aux = obtenerArray(3);
			}
			identificadorAlumno = aleatorio(aux);
		} else
		{
			// Regla general, sale cualquier tipo, pero siempre empezando por el nivel 1.
			if (n1 != 0)
			{
				aux = new int[n1];
				aux = obtenerArray(1);
			} else if ((n1 == 0) && (n2 != 0))
			{
				aux = new int[n2];
				aux = obtenerArray(2);
			} else
			{
				aux = new int[n3];
				aux = obtenerArray(3);
			}
			identificadorAlumno = aleatorio(aux);
		}
		String completo = listaNombres.get(identificadorAlumno) + " " + listaApellidos.get(identificadorAlumno);
		nombre.setText(completo);
		String path = listaFotos.get(identificadorAlumno);
		// A blank photo path gets the drawable imagen; a path to a file that doesn't exist leaves
		// the previous image on screen.
		if (imagenPorDefecto[identificadorAlumno] == 1)
		{
			foto.setImageResource(R.drawable.imagen);
		} else
		{
			File imgFile = new File(path);
			if (imgFile.exists())
			{
				Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
				foto.setImageBitmap(myBitmap);
			} else
			{
				System.out.println("Image does not exist");
			}
		}
	}

	/**
	 * Counts a hit and raises the student one level, up to a cap of 3. One student moves from the
	 * old count to the new one, and the new level is stored in the database. For example, a
	 * level-1 student becomes level 2, so n1 drops by one and n2 rises by one. Then the cycle
	 * steps forward, wrapping from 10 back to 1.
	 */
	public void acierto()
	{
		numeroAcierto++;
		if (listaNivel[identificadorAlumno] != 3)
		{
			listaNivel[identificadorAlumno] = listaNivel[identificadorAlumno] + 1;
			if (listaNivel[identificadorAlumno] == 2)
			{
				n1--;
				n2++;
				db.updateNivelFlashcard(listaNivel[identificadorAlumno], identificadorAsignatura, listaId[identificadorAlumno]);
			} else if (listaNivel[identificadorAlumno] == 3)
			{
				n2--;
				n3++;
				db.updateNivelFlashcard(listaNivel[identificadorAlumno], identificadorAsignatura, listaId[identificadorAlumno]);
			}
		}
		iteracion++;
		if (iteracion == 11)
		{
			iteracion = 1;
		}
	}

	/**
	 * Counts a miss and sends a level-2 or level-3 student straight back to level 1, adjusting the
	 * counts and the database; level-1 students stay where they are. The cycle steps as in
	 * acierto, so a miss still moves toward the level-2 and level-3 cards.
	 */
	public void fallo()
	{
		numeroFallos++;
		if (listaNivel[identificadorAlumno] != 1)
		{
			if (listaNivel[identificadorAlumno] == 3)
			{
				listaNivel[identificadorAlumno] = 1;
				n3--;
				n1++;
				db.updateNivelFlashcard(listaNivel[identificadorAlumno], identificadorAsignatura, listaId[identificadorAlumno]);
			} else if (listaNivel[identificadorAlumno] == 2)
			{
				listaNivel[identificadorAlumno] = 1;
				n2--;
				n1++;
				db.updateNivelFlashcard(listaNivel[identificadorAlumno], identificadorAsignatura, listaId[identificadorAlumno]);
			}
		}
		iteracion++;
		if (iteracion == 11)
		{
			iteracion = 1;
		}
	}

	/**
	 * Sets every student to level 1 in memory and in the database, so afterwards n1 equals
	 * numeroAlumnos and n2 and n3 are zero.
	 */
	public void reset()
	{
		n2 = 0; // Pondremos a "0" el número de Alumnos con nivel 2.
		n3 = 0; // Pondremos a "0" el número de Alumnos con nivel 3.
		n1 = 0; // Pondremos a "0" el número de Alumnos con nivel 1.
		bucle = 0;
		while (bucle < numeroAlumnos)
		{
			listaNivel[bucle] = 1;
			db.updateNivelFlashcard(listaNivel[bucle], identificadorAsignatura, listaId[bucle]);
			n1++;
			bucle++;
		}
	}

	public void salir()
	{
		Intent intent = new Intent(this, MainActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP returns to an existing MainActivity instance by closing the
		// activities above it, instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Returns one element chosen uniformly at random; the array must not be empty, because nextInt
	 * throws IllegalArgumentException for a bound of 0.
	 */
	protected int aleatorio(int array[])
	{
		Random generador = new java.util.Random();
		int rnd = generador.nextInt(array.length);
		return array[rnd];
	}

	/**
	 * Writes the positions of the students at level cual into aux, in list order, and returns aux
	 * itself. aux must already have room for every match: with levels {1, 2, 1} and cual 1, it
	 * receives {0, 2}.
	 */
	protected int[] obtenerArray(int cual)
	{
		bucleArray = 0;
		for (b = 0; b < listaNombres.size(); b++)
		{
			if (listaNivel[b] == cual)
			{
				aux[bucleArray] = b;
				bucleArray = bucleArray + 1;
			}
		}
		return aux;
	}

	/**
	 * Saves the lists, counts, cycle position and scores so the session survives recreation;
	 * imagenPorDefecto isn't saved because prepareList rebuilds it in onCreate.
	 */
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("identificadorAlumno", identificadorAlumno);
		savedInstanceState.putBoolean("pulsacion", pulsacion);
		savedInstanceState.putStringArrayList("nombres", listaNombres);
		savedInstanceState.putStringArrayList("apellidos", listaApellidos);
		savedInstanceState.putIntArray("niveles", listaNivel);
		savedInstanceState.putIntArray("id", listaId);
		savedInstanceState.putStringArrayList("fotos", listaFotos);
		savedInstanceState.putInt("iteracion", iteracion);
		savedInstanceState.putInt("n1", n1);
		savedInstanceState.putInt("n2", n2);
		savedInstanceState.putInt("n3", n3);
		savedInstanceState.putInt("Aciertos", numeroAcierto);
		savedInstanceState.putInt("Fallos", numeroFallos);
		savedInstanceState.putBoolean("salida", salida);
	}

	/**
	 * Runs after onCreate has reloaded the data and drawn a random card, and replaces that card
	 * with the saved student and the saved reveal state. If exit had been pressed, the results
	 * dialog is built again.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		identificadorAlumno = savedInstanceState.getInt("identificadorAlumno");
		pulsacion = savedInstanceState.getBoolean("pulsacion");
		listaNombres = savedInstanceState.getStringArrayList("nombres");
		listaApellidos = savedInstanceState.getStringArrayList("apellidos");
		listaId = savedInstanceState.getIntArray("id");
		listaFotos = savedInstanceState.getStringArrayList("fotos");
		iteracion = savedInstanceState.getInt("iteracion");
		n1 = savedInstanceState.getInt("n1");
		n2 = savedInstanceState.getInt("n2");
		n3 = savedInstanceState.getInt("n3");
		numeroAcierto = savedInstanceState.getInt("Aciertos");
		numeroFallos = savedInstanceState.getInt("Fallos");
		salida = savedInstanceState.getBoolean("salida");
		String completo = listaNombres.get(identificadorAlumno) + " " + listaApellidos.get(identificadorAlumno);
		nombre.setText(completo);
		String path = listaFotos.get(identificadorAlumno);
		if (imagenPorDefecto[identificadorAlumno] == 1)
		{
			foto.setImageResource(R.drawable.imagen);
		} else
		{
			File imgFile = new File(path);
			if (imgFile.exists())
			{
				Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
				foto.setImageBitmap(myBitmap);
			} else
			{
				System.out.println("Image does not exist");
			}
		}
		if (pulsacion == true)
		{
			guardarysalir.setVisibility(View.INVISIBLE);
			acierto.setVisibility(View.VISIBLE);
			fallo.setVisibility(View.VISIBLE);
			mostrarnombre.setVisibility(View.INVISIBLE);
			nombre.setVisibility(View.VISIBLE);
		}
		if (salida == true)
		{
			total = numeroAcierto + numeroFallos;
			porcentaje = ((numeroAcierto * 100) / total);
			resultados = getResources().getString(R.string.resultado) + " " + numeroAcierto + "/" + total + " (" + porcentaje + " %) ";
			AlertDialog.Builder alertDialogResultados = new AlertDialog.Builder(activity);
			alertDialogResultados.setTitle(getResources().getString(R.string.flashcard));
			alertDialogResultados.setMessage(resultados);
			alertDialogResultados.setCancelable(false);
			alertDialogResultados.setPositiveButton(getResources().getString(R.string.salir), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
					salir();
				}
			});
			alertDialogResultados.create();
			if (total != 0)
			{
				alertDialogResultados.show();
			} else
			{
				salir();
			}
		}
	}
}
