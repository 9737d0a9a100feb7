package com.lanvino.voip.ui.main

import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity()
