/*
 * Builds and shows the app's modal dialogs (launch prompt, clear-all, import, export, add-all,
 * column count, background color and cube rotation) against the shared HomeScreen3dApp instance.
 * Each method creates an AlertDialog, wires button or widget listeners, and calls show(). The
 * listeners then write fields or call methods on that app object, so every effect lands in the
 * app's state rather than in a return value. The color dialog keeps its original RGB and its OK
 * flag in fields of this object, which its dismiss listener reads later, so opening a second color
 * dialog before the first closes overwrites them.
 */
package com.galrolia.homeScreen3d;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import java.util.ArrayList;

public class AlertBuilder {
	
	/**
	 * Created lazily by getInstance; the constructor is public too, so other instances can still
	 * be made directly.
	 */
	private static AlertBuilder _instance = null;
	
	/**
	 * Fetched once at construction, so HomeScreen3dApp.getInstance() must already return the live
	 * app by then; it is both the dialogs' Context and the target of every listener.
	 */
	private HomeScreen3dApp _app;
	/**
	 * Theme RGB captured when the color dialog opens, written back on dismiss unless OK was
	 * pressed.
	 */
	private int _colorDialogOrigR,_colorDialogOrigG,_colorDialogOrigB;
	/**
	 * Set by the color dialog's OK and Cancel buttons before they dismiss, then read by its
	 * dismiss listener to decide whether to revert.
	 */
	private boolean _colorDialogPressedOk;
	
	/**
	 * Not synchronized; the first caller creates the instance.
	 */
	public static AlertBuilder getInstance() {
		if (_instance == null) _instance = new AlertBuilder();
		return _instance;
	}
	
	public AlertBuilder() {
		_app = HomeScreen3dApp.getInstance();
	}

	
	/**
	 * Demo prompt before launching the selected cube's app: "Full Version" opens the market link,
	 * "Continue" launches _app._selectedCube.vo, and "Back" only closes. However the dialog
	 * closes, the dismiss listener puts the scene back.
	 */
	public void doNagAlert() {

		final AlertDialog alertDialog = new AlertDialog.Builder(_app) .create();
		
		alertDialog.setTitle("Launching App...");
		
		Resources resources = _app.getResources();
		String s = resources.getString(R.string.demoalert_text);
		alertDialog.setMessage(s);
		
		alertDialog.setButton("Full Version", new DialogInterface.OnClickListener() {
			// Parsed once, when the listener object is built during dialog setup, not on each
			// click.
			Uri uri = Uri.parse(_app.getResources().getString(R.string.market_link));
			@Override
			public void onClick(DialogInterface dialog, int which) {
				_app.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} 
		});
		
		alertDialog.setButton2("Continue", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Needs _selectedCube to be non-null here; the dismiss listener below clears it
				// only after the click handler has run.
				_app.startActivityFor(_app._selectedCube.vo);
			} 
		});
		
		alertDialog.setButton3("Back", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        alertDialog.dismiss();
		    } 
		});
		
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Undoes the launch animation: each cube's destination is set back to its grid
				// slot at depth 0 and made visible, then the cube-position and camera animations
				// are re-armed.
				int i;
				// reset all cube coords
				for (i = 0; i < _app.cubes.size(); i++) {
					Cube cube = _app.cubes.get(i);
					// putXyByIndex fills only the x/y of cube.dest for that index, which is why z
					// is reset on the next line.
					_app.putXyByIndex(cube.vo.index, cube.dest);
					cube.dest.z = 0;
					cube.isVisible(true);
				}
				_app._selectedCube = null;
				_app._isAnimatingOut = false;
				
				_app._cubePosToEnabled = true;
				_app._cubePosToCountdown = 60;
				_app._cubePosToMult = 0.11f;
				
				_app._camYToEnabled = true;
				// The camera returns to the row saved before launch; setting it to -1 afterwards
				// marks the saved row as used.
				_app._camYTo = _app.rowToCamY(_app._prelaunchCamRow);
				_app._prelaunchCamRow = -1;
				
				// Rendering must run every frame again so the re-armed animations actually play.
				_app.renderContinuously(true);
			}
		});
		
		alertDialog.show();
	}
	
	
	// --------------------------------------------------------------------------------------------
	// Clear all items

	public void doClearAllAlert() {
		// Present a confirmation dialog for removing all (but only if there are cubes)
		final AlertDialog alertDialog = new AlertDialog.Builder(_app) .create();
		
		// An empty cube list gets an information-only dialog with nothing to confirm.
		if (_app.cubes.size() == 0) {
			alertDialog.setTitle("Clear all items");
			alertDialog.setMessage("Nothing to clear.");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				} 
			});
			alertDialog.show();
		}
		else {
			alertDialog.setTitle("Are you sure?");
			alertDialog.setMessage("All your current items will be removed.");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Only raises _clearAllFlag; no cube is removed in this class.
					_app._clearAllFlag = true;
				} 
			});
			alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// drop
				}
			});
		}
		alertDialog.show();	
	}

	
	/**
	 * Asks before calling importCubeSettings on the app's manager; Cancel does nothing.
	 */
	public void doImportDialog() {
		final AlertDialog alertDialog = new AlertDialog.Builder(_app).create();
		alertDialog.setTitle("import");
		alertDialog.setMessage("Your current items will be overwritten.  Do you wish to continue?");
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				_app.manager().importCubeSettings();
			}
		});
		alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// drop
			}
		});
		alertDialog.show();	
	}
	

	/**
	 * Asks before calling exportCubesSettings on the app's manager; Cancel does nothing.
	 */
	public void doExportDialog() {
		final AlertDialog alertDialog = new AlertDialog.Builder(_app).create();
		alertDialog.setTitle("export");
		alertDialog.setMessage("This will save your item settings to an external file on your device. Do you wish to continue?");
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				_app.manager().exportCubesSettings();
			}
		});
		alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// drop
			}
		});
		alertDialog.show();	
	}

	
	/**
	 * Counts installed apps not yet on a cube and offers to add them. For example, with 10 apps in
	 * appList and 7 cubes whose AppVo equals one of them, num is 3 and the confirm dialog appears;
	 * at 0 only a notice is shown.
	 */
	public void doAddAllAlert() {
		
		// Cloned so the removals below leave _app.appList intact; the clone is shallow and holds
		// the same AppVo objects.
		ArrayList<AppVo> apps = (ArrayList<AppVo>) _app.appList.clone();
		for (int i = 0; i < _app.cubes.size(); i++) {
			AppVo vo = _app.cubes.get(i).vo;
			// remove(Object) uses AppVo.equals (title, activity name, package) and drops only the
			// first match; a cube whose app is missing from the list removes nothing.
			apps.remove(vo);
		}
		final int num = apps.size();
		final AlertDialog alertDialog = new AlertDialog.Builder(_app) .create();
		alertDialog.setTitle("Are you sure?");
		if (num > 0) {
			alertDialog.setMessage("Your current settings will be overwritten and all installed apps will be added in alphabetical order.");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {		
				public void onClick(DialogInterface dialog, int which) {
					// A stale app list is rebuilt first by an AppListMaker whose APP_ADDALL
					// post-action calls addAll once the list is ready; otherwise addAll runs at
					// once.
					if (_app.appListDirty != HomeScreen3dApp.DirtyLevel.FALSE)
						new AppListMaker(HomeScreen3dApp.getInstance(), AppListMaker.PostExecuteAction.APP_ADDALL).execute();
					else 
						_app.addAll();
				} 
			});
			alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// drop
				} 
			});
		}
		else {
			alertDialog.setMessage("All installed apps are already added.");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// drop
				} 
			});
		}
		alertDialog.show();
	}

	
	// --------------------------------------------------------------------------------------------
	// Column count chooser
	
	public void doColumnsDialog() {
		
		// Radio choices for 2 to 6 columns. Each change is applied immediately through
		// applyNumColumns, so the in-layout OK button only closes the dialog.
		final AlertDialog columnsDialog = new AlertDialog.Builder(_app).create();
		
		columnsDialog.setTitle("columns");

		LayoutInflater inflater = (LayoutInflater)_app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.columns_dialog, null);
        final RadioButton rb2 = (RadioButton)v.findViewById(R.id.columnDialogRad2);
        final RadioButton rb3 = (RadioButton)v.findViewById(R.id.columnDialogRad3);
        final RadioButton rb4 = (RadioButton)v.findViewById(R.id.columnDialogRad4);
        final RadioButton rb5 = (RadioButton)v.findViewById(R.id.columnDialogRad5);
        final RadioButton rb6 = (RadioButton)v.findViewById(R.id.columnDialogRad6);
        
        // On small screens 5 and 6 are hidden, but if _numColumns is already 5 or 6 the hidden
        // button still gets checked below.
        if (!_app._isLargeScreen) {
	        rb5.setVisibility(View.GONE);
	        rb6.setVisibility(View.GONE);
        }
        
        // init
        switch (_app._numColumns) {
			// These checks run before the group listener is attached, so setting the initial state
			// does not call applyNumColumns; a _numColumns outside 2 to 6 leaves nothing checked.
			case 2: rb2.setChecked(true); break;
			case 3: rb3.setChecked(true); break;
			case 4: rb4.setChecked(true); break;
			case 5: rb5.setChecked(true); break;
			case 6: rb6.setChecked(true); break;
        }

        Button b;
		b = (Button)v.findViewById(R.id.columnDialogOk);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				columnsDialog.dismiss();
			}
		});
        
	    columnsDialog.setView(v);
	    
	    RadioGroup.OnCheckedChangeListener ccl = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Matches the new id against each button; an id that matches none, such as -1 when
				// the group is cleared, changes nothing.
				if (checkedId == rb2.getId()) {
					_app._numColumns = 2;
					_app.applyNumColumns();
				}
				else if (checkedId == rb3.getId()) {
					_app._numColumns = 3;
					_app.applyNumColumns();
				}
				else if (checkedId == rb4.getId()) {
					_app._numColumns = 4;
					_app.applyNumColumns();
				}
				else if (checkedId == rb5.getId()) {
					_app._numColumns = 5;
					_app.applyNumColumns();
				}
				else if (checkedId == rb6.getId()) {
					_app._numColumns = 6;
					_app.applyNumColumns();
				}
			}
	    };
	    
	    RadioGroup rg = (RadioGroup)v.findViewById(R.id.columnRadioGroup);
	    rg.setOnCheckedChangeListener(ccl);
	    
		columnsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
	     
	    columnsDialog.show();
	}
	

	// --------------------------------------------------------------------------------------------
	// Background color picker
	
	public void doColorDialog() {
		// Snapshot taken before any slider moves, so Cancel or any other close without OK can undo
		// the live preview.
		_colorDialogOrigR = _app.colorThemeR;
		_colorDialogOrigG = _app.colorThemeG;
		_colorDialogOrigB = _app.colorThemeB;
		_colorDialogPressedOk = false;
		final AlertDialog colorDialog = new AlertDialog.Builder(_app).create();
		colorDialog.setTitle("background color");

		LayoutInflater inflater = (LayoutInflater)_app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.color_picker, null);

		colorDialog.setView(v);

		// seekbars and ok button
		final SeekBar sbR = (SeekBar)v.findViewById(R.id.colorRed);
        final SeekBar sbG = (SeekBar)v.findViewById(R.id.colorGreen);
        final SeekBar sbB = (SeekBar)v.findViewById(R.id.colorBlue);
        
        // Set before the listener is attached, so the initial positions do not trigger setColors.
        sbR.setProgress(_app.colorThemeR);
        sbG.setProgress(_app.colorThemeG);
        sbB.setProgress(_app.colorThemeB);
        
        SeekBar.OnSeekBarChangeListener lis = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Reads all three bars rather than only the one that moved, so every change
				// applies the full RGB triple at once, whether or not the user made it.
				_app.setColors(sbR.getProgress(), sbG.getProgress(), sbB.getProgress());
			}
		};
		
		sbR.setOnSeekBarChangeListener(lis);
		sbG.setOnSeekBarChangeListener(lis);
		sbB.setOnSeekBarChangeListener(lis);
        
        Button bOk;
		bOk = (Button)v.findViewById(R.id.colorOk);
		bOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// do the rest in the dismiss listener...
				_colorDialogPressedOk = true;
				colorDialog.dismiss();
			}
		});

		Button bCancel;
		bCancel= (Button)v.findViewById(R.id.colorCancel);
		bCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				_colorDialogPressedOk = false;
				colorDialog.dismiss();
			}
		});

		colorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Any close without OK, including Cancel, the back key or a tap outside, restores
				// the captured values; after OK the previewed colors stay.
				if (!_colorDialogPressedOk) {
					// reset
					_app.setColors(_colorDialogOrigR, _colorDialogOrigG, _colorDialogOrigB);
				}
			}
		});

		colorDialog.show();
	}
	
	
	// --------------------------------------------------------------------------------------------
	// Cube rotation type (display order differs from the type values)
	
	public void doRotDialog() {
		// The list order shown differs from the order of the type constants, so two arrays
		// translate between them.
		AlertDialog.Builder b = new AlertDialog.Builder(_app);
		b.setTitle("cube rotation");
		CharSequence names[] = new CharSequence[] { "continuous", "tilt with device", "none" };	
		// Maps a list row to its type constant: row 0 is continuous, row 1 tilt, row 2 none.
		final int[] displayIndexToType = new int[] { C.CUBEROTTYPE_CONT, C.CUBEROTTYPE_TILT, C.CUBEROTTYPE_NONE };
		// Indexed by the current _cubeRotType value: value 0 selects row 2, value 1 row 0 and
		// value 2 row 1.
		int[] typeToDisplayIndex = new int[] { 2, 0, 1 };
		
		DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Applied as soon as a row is tapped, before OK; OK only closes the dialog.
				_app._cubeRotType = displayIndexToType[which];
			}
		};
		
		// A _cubeRotType outside 0 to 2 throws ArrayIndexOutOfBoundsException here.
		b.setSingleChoiceItems(names, typeToDisplayIndex[_app._cubeRotType], ocl);
		
		final AlertDialog rotDialog = b.create();
		
		rotDialog.setButton("OK", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        rotDialog.dismiss();
		    } 
		});
			
		rotDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		
		rotDialog.show();
	}
	
}
