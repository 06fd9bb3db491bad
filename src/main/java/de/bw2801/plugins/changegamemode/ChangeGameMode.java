/*
 * Handles a /gm command that switches the sender or a named online player between survival and
 * creative mode, with the number for each mode read from a YAML config. onEnable creates the
 * config file if needed, fills in defaults of 0 for survival and 1 for creative, and stores the
 * loaded Configuration in a static field. onCommand reads that field on every call, so it depends
 * on onEnable having got past file creation, which returns early without assigning the config.
 */
package de.bw2801.plugins.changegamemode;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.config.Configuration;

public class ChangeGameMode extends JavaPlugin implements Listener {
	@Override
	public void onDisable() {
		System.out.println(this + " disabled!");
	}
	/**
	 * Shared between onEnable, which assigns and saves it, and onCommand, which reads both mode
	 * numbers from it on each command.
	 */
	public static Configuration config;
	@Override
	public void onEnable() {
		// Paths are relative to the server's working directory; mkdir simply returns false when
		// the folder already exists.
		new File("plugins/ChangeGameMode").mkdir();
		File con = new File("plugins/ChangeGameMode/config.yml");
		try {
			// createNewFile leaves an existing file untouched, so settings an admin edited survive
			// a restart.
			con.createNewFile();
		} catch(Exception e) {
			// Returning here skips loading the config and registering this listener.
			return;
		}
		config = new Configuration(con);
		config.load();

		// Defaults are written only for missing keys, keeping admin-chosen values; they are stored
		// as strings and parsed back with parseInt in onCommand.
		if(!config.getKeys().contains("survival_int")){
			config.setProperty("survival_int", "0");
		}

		if(!config.getKeys().contains("creative_int")){
			config.setProperty("creative_int","1");
		}

		// Saving makes a freshly created file contain both keys.
		config.save();

		this.getServer().getPluginManager().registerEvents(this, this);
		System.out.println(this + " enabled!");
	}
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// The cast to Player below is only valid after this check, so console senders stop here.
		if (!(sender instanceof Player)) {
			sender.sendMessage("Only players can change their gamemode.");
			return true;
		}
		Player player = (Player) sender;
		if (cmd.getName().equalsIgnoreCase("gm")){
			// One argument means the sender changes their own mode and needs cgm.change.
			if(args.length == 1){
				if (player.hasPermission("cgm.change")) {
					try {
						// A non-numeric argument throws here and reaches the catch below; a
						// non-numeric config value throws a few lines later and lands in the same
						// catch, which still names args[0].
						int gameMode = Integer.parseInt(args[0]);
						String sstr = config.getProperty("survival_int").toString();
						String cstr = config.getProperty("creative_int").toString();
						int sint = Integer.parseInt(sstr);
						int cint = Integer.parseInt(cstr);
						// Equal numbers would make the mode ambiguous, so no change is made until
						// the config is corrected.
						if(sint == cint) {
							System.out.println("Warning: survivalmode and creativemode cannot use the same integer. Please check config.yml!");
							player.sendMessage(ChatColor.RED + "Warning: An error occurred. See console for more information.");

						} else {
							// With the defaults, "/gm 1" gives gameMode 1, which misses sint 0 and
							// matches cint 1, so the player goes to creative; "/gm 2" matches
							// neither and falls to the final else.
							if (gameMode == sint) {
								if (player.getGameMode() == GameMode.SURVIVAL) {
									player.sendMessage("You already are in " + ChatColor.GOLD + "SURVIVAL MODE"
											+ ChatColor.WHITE + ".");
								} else {
									player.setGameMode(GameMode.SURVIVAL);
									player.sendMessage("You are now in " + ChatColor.GOLD + "SURVIVAL MODE"
											+ ChatColor.WHITE + ".");
								}
							} else if (gameMode == cint) {
								if (player.getGameMode() == GameMode.CREATIVE) {
									player.sendMessage("You already are in " + ChatColor.GOLD + "CREATIVE MODE"
											+ ChatColor.WHITE + ".");
								} else {
									player.setGameMode(GameMode.CREATIVE);
									player.sendMessage("You are now in " + ChatColor.GOLD + "CREATIVE MODE"
											+ ChatColor.WHITE + ".");
								}
							} else {
								player.sendMessage("There is no gamemode with the number "+ ChatColor.RED + args[0]);
							}
						}
					} catch (NumberFormatException e) {
							player.sendMessage(ChatColor.GOLD + args[0].toUpperCase() + ChatColor.WHITE + " is " + ChatColor.RED + "not " + ChatColor.WHITE + "a " + ChatColor.GOLD + "GameMode" + ChatColor.WHITE + " Integer.");
					}
				} else {
					player.sendMessage("You don't have permissions to do that.");
				}
				return true;
			} else if(args.length == 2){
				if (player.hasPermission("cgm.change.other")) {
					try {
						int gameMode = Integer.parseInt(args[1]);
						// Bukkit returns null when no online player matches, which leads to the
						// final else branch.
						Player target = Bukkit.getServer().getPlayer(args[0]);
						String sstr = config.getProperty("survival_int").toString();
						String cstr = config.getProperty("creative_int").toString();
						int sint = Integer.parseInt(sstr);
						int cint = Integer.parseInt(cstr);
						if(sint == cint) {
							System.out.println("Warning: survivalmode and creativemode cannot use the same integer. Please check config.yml!");
							player.sendMessage(ChatColor.RED + "Warning: An error occurred. See console for more information.");
						} else {
							// Naming yourself still requires cgm.change, so holding only
							// cgm.change.other does not let a player change their own mode.
							if (target == player) {
								if (player.hasPermission("cgm.change")) {
									if (gameMode == sint) {
										if (player.getGameMode() == GameMode.SURVIVAL) {
											player.sendMessage("You already are in " + ChatColor.GOLD + "SURVIVAL MODE"
													+ ChatColor.WHITE + ".");
										} else {
											player.setGameMode(GameMode.SURVIVAL);
											player.sendMessage("You are now in " + ChatColor.GOLD + "SURVIVAL MODE"
													+ ChatColor.WHITE + ".");
										}
									} else if (gameMode == cint) {
										if (player.getGameMode() == GameMode.CREATIVE) {
											player.sendMessage("You already are in " + ChatColor.GOLD + "CREATIVE MODE"
													+ ChatColor.WHITE + ".");
										} else {
											player.setGameMode(GameMode.CREATIVE);
											player.sendMessage("You are now in " + ChatColor.GOLD + "CREATIVE MODE"
													+ ChatColor.WHITE + ".");
										}
									} else {
										player.sendMessage("There is no gamemode with the number " + ChatColor.RED + args[1]);
									}
								} else {
									player.sendMessage(ChatColor.RED + "You don't have permissions to do that.");
								}
							} else if (target != null && target.hasPermission("cgm.change.disallow")) {
								player.sendMessage(ChatColor.GOLD + target.getDisplayName() + ChatColor.WHITE + "s gamemode is " + ChatColor.RED + " not" + ChatColor.WHITE + " changeable by others.");
							} else if (target != null) {
								// Unlike the self branches, a successful change here messages both
								// the sender and the target.
								if (gameMode == sint) {
									if (target.getGameMode() == GameMode.SURVIVAL) {
										player.sendMessage(ChatColor.GOLD + target.getDisplayName() + ChatColor.WHITE + " is already in " + ChatColor.GOLD + "SURVIVAL MODE" + ChatColor.WHITE + ".");
									} else {
										target.setGameMode(GameMode.SURVIVAL);
										player.sendMessage("You changed " + ChatColor.GOLD + target.getDisplayName() + ChatColor.WHITE + "s GameMode " + ChatColor.WHITE + "to " + ChatColor.GOLD + "SURVIVAL");
										target.sendMessage("You are now in " + ChatColor.GOLD + "SURVIVAL MODE" + ChatColor.WHITE + ".");
									}
								} else if (gameMode == cint) {
									if (target.getGameMode() == GameMode.CREATIVE) {
										player.sendMessage(ChatColor.GOLD + target.getDisplayName() + ChatColor.WHITE + " is already in " + ChatColor.GOLD + "CREATIVE MODE" + ChatColor.WHITE + ".");
									} else {
										target.setGameMode(GameMode.CREATIVE);
										player.sendMessage("You changed " + ChatColor.GOLD + target.getDisplayName() + ChatColor.WHITE + "s GameMode " + ChatColor.WHITE + "to " + ChatColor.GOLD + "CREATIVE");
										target.sendMessage("You are now in " + ChatColor.GOLD + "CREATIVE MODE" + ChatColor.WHITE + ".");
									}
								} else {
									player.sendMessage("There is no gamemode with the number " + ChatColor.RED + args[1]);
								}
							} else {
								player.sendMessage("There is no player with the name " + ChatColor.GOLD + args[0]);
							}
						}
					}catch (NumberFormatException e) {
						player.sendMessage(ChatColor.GOLD + args[1].toUpperCase() + ChatColor.WHITE + " is " + ChatColor.RED + "not " + ChatColor.WHITE + "a " + ChatColor.GOLD + "GameMode" + ChatColor.WHITE + " Integer.");
					}
				} else {
					player.sendMessage("You don't have permissions to do that.");
				}
				return true;
			} else {
				// Any other argument count sends this hint and then falls through to return false,
				// so Bukkit also shows its usage text.
				player.sendMessage("Use " + ChatColor.GOLD + "/gm [target] <mode> " + ChatColor.WHITE + "to change a gamemode.");
			}
		}
		// Returning false makes Bukkit print the command's usage text. Only the one- and
		// two-argument paths return true before reaching this line.
		return false;
	}
}
